package com.elberex.core.services.repository

import retrofit2.HttpException

/**
 * Reads data from the sources named among the getData arguments: Source.CACHE (memory),
 * Source.DATABASE and Source.NETWORK, in that order. A cache hit is answered without the
 * database; a database read fills the cache; a network answer is mapped, stored in the database
 * and the cache, then answered. Every answer goes to the listener with its source. The other
 * arguments are passed to the steps unchanged.
 */
abstract class DataRepository<NetworkModel : Any, DatabaseModel : Any>(
    protected val memoryData: MemoryStorage<DatabaseModel>?,
    private val networkModelToDatabaseModelMapper: Mapper<NetworkModel, DatabaseModel>
) {

    abstract suspend fun getFromCache(vararg args: Any): DatabaseModel?

    abstract suspend fun getFromDatabase(vararg args: Any): DatabaseModel

    abstract suspend fun getFromNetwork(vararg args: Any): NetworkModel

    abstract suspend fun addToDatabase(dbModel: DatabaseModel, vararg args: Any)

    abstract suspend fun addToCache(model: DatabaseModel, vararg args: Any)

    /**
     * Called with an HTTP error of the network step before the listener hears it.
     */
    open fun onError(e: HttpException) {}

    suspend fun getData(listener: EmitListener<DatabaseModel>, vararg args: Any?) {
        val sources = args.filterIsInstance<Source>()
        val params = args.filterNotNull().toTypedArray()
        listener.onStart()
        try {
            var answered = false
            if (Source.CACHE in sources && memoryData?.hasCache == true) {
                getFromCache(*params)?.let {
                    listener.onSuccess(it, Source.CACHE)
                    answered = true
                }
            }
            if (Source.DATABASE in sources && !answered) {
                val model = getFromDatabase(*params)
                addToCache(model, *params)
                listener.onSuccess(model, Source.DATABASE)
            }
            if (Source.NETWORK in sources) {
                val model = networkModelToDatabaseModelMapper.map(getFromNetwork(*params))
                addToDatabase(model, *params)
                addToCache(model, *params)
                listener.onSuccess(model, Source.NETWORK)
            }
        } catch (e: HttpException) {
            onError(e)
            listener.onError(e)
        } catch (e: Throwable) {
            listener.onError(e)
        } finally {
            listener.onCompleted()
        }
    }
}
