/*
 * Loads info data for a listener in stages on the IO dispatcher. updateSaveData asks
 * InfoRepository for data with CACHE and DATABASE sources, and sendStatistics sends statistics
 * through InfoStatisticSendRepository and calls updatedAtData once that completes. updatedAtData
 * fetches InfoUpdatesData, and updateData queries InfoRepository again with that result and the
 * NETWORK source. Results reach the caller through EmitListener callbacks built with EmitBuilder,
 * not through return values. The three repositories are looked up once from the application's
 * assembly when the instance is created, and getData is the fire-and-forget entry whose Job cancel
 * can stop.
 */
package com.elberex.info.services.repo

import com.elberex.core.app.BaseApp
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.repository.Source
import java.util.concurrent.CancellationException
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Singleton
class InfoCompoundRepository : CoroutineScope {

    /**
     * Holds only the Job from the latest getData call; a later call overwrites it, so an earlier
     * launch can no longer be cancelled here.
     */
    private var job: Job? = null

    private val repository: InfoRepository = BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java)
    private val updatesRepository: InfoUpdateRepository =
            BaseApp.getApplication().assembly.getInstance(InfoUpdateRepository::class.java)
    private val sendRepository: InfoStatisticSendRepository =
            BaseApp.getApplication().assembly.getInstance(InfoStatisticSendRepository::class.java)


    fun getData(listener: EmitListener<InfoDatabaseData>, args: Array<Any?>) {
        // coroutineContext builds a new Job on every read, so each launch starts an independent
        // root job rather than a child of a shared one.
        job = launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                updateSaveData(listener, args)
            }
        }
    }

    suspend fun updateSaveData(listener: EmitListener<InfoDatabaseData>, args: Array<Any?>) {
        withContext(Dispatchers.IO) {

            val emitListener = EmitBuilder<InfoDatabaseData>()
                    .onSuccess(InfoCompoundRepositoryUpdateSaveDataClosure2x1(listener))
                    .onCompleted(InfoCompoundRepositoryUpdateSaveDataClosure2x2(this@InfoCompoundRepository, listener, args))
                    .build()

            // Caller args come first, then the two sources, e.g. args [id] become [id, CACHE,
            // DATABASE], spread into repository.getData as varargs.
            val dataArgs = arrayOf(*args, Source.CACHE, Source.DATABASE)
            repository.getData(emitListener, *dataArgs)

        }
    }

    suspend fun sendStatistics(
        listener: EmitListener<InfoDatabaseData>,
        args: Array<Any?>
    ) {
        return withContext(Dispatchers.IO)
        {
            val emitListener = EmitBuilder<InfoDatabaseModel>()
                .onCompleted {
                    listener?.let { updatedAtData(it, args) }
                }
                .build()


            sendRepository.sendData(emitListener)
        }
    }


    suspend fun updatedAtData(listener: EmitListener<InfoDatabaseData>, args: Array<Any?>) {
        withContext(Dispatchers.IO)
        {
            val emitListener = EmitBuilder<InfoUpdatesData>()
                .onSuccess(InfoCompoundRepositoryUpdatedAtDataClosure2x1(this@InfoCompoundRepository, listener, args))
                .build()

            updatesRepository.getData(emitListener)

        }
    }

    internal suspend fun updateData(result: InfoUpdatesData, listener: EmitListener<InfoDatabaseData>, args: Array<Any?>) {
        withContext(Dispatchers.IO) {

            val emitListener = EmitBuilder<InfoDatabaseData>()
                    .onError { listener.onError(it) }
                    .onSuccess(InfoCompoundRepositoryUpdateDataClosure2x2(listener))
                    .onCompleted(InfoCompoundRepositoryUpdateDataClosure2x3(listener))
                    .build()

            // The order is the update result, then the caller args, then NETWORK, e.g. [result,
            // id, NETWORK].
            val dataArgs = arrayOf(result, *args, Source.NETWORK)
            repository.getData(emitListener, *dataArgs)

        }
    }

    /**
     * Each read yields Dispatchers.IO plus a fresh Job, so coroutines launched on it share no
     * parent.
     */
    override val coroutineContext get() = Dispatchers.IO + Job()

    fun cancel(message: String = "Manual cancel job") {
        // A finished or never-started job makes this a no-op, so repeated calls are harmless.
        if (job?.isActive == true) {
            job?.cancel(CancellationException(message))
        }
    }
}
