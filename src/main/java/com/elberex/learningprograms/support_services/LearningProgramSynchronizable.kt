/*
 * Runs this module's synchronization step. Depending on the configuration flag
 * isSyncProgramsOnSplash, it either only sends statistics or requests the module's repository
 * data, reporting completion through the UpdateListener. Both services are resolved lazily from
 * the application assembly on first use.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class LearningProgramSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId), CoroutineScope {

    private val supportServicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    override fun getDataForPreload(): List<Downloadable?>? {
        // No downloads are preloaded for this module.
        return arrayListOf()
    }

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        // When the flag is off, sendStatistics is awaited with runBlocking on the calling thread.
        // onEndUpdate then follows whether or not a repository exists for the module.
        if (!configurationManager.configuration.isSyncProgramsOnSplash) {
            runBlocking {
                supportServicesStore.getRepository(moduleId)?.sendStatistics()
            }
            listener.onEndUpdate()
            return
        }

        // When the flag is on, onEndUpdate is called only from the completion callback, and the
        // error callback only prints the stack trace. If the repository is missing or is not a
        // CompoundRepository, no data is requested.
        val repository = (supportServicesStore.getRepository(moduleId) as? CompoundRepository<Any>)
        repository?.getData(
            EmitBuilder<Any>()
            .onCompleted {
                listener.onEndUpdate()
            }
            .onError {
                it.printStackTrace()
            }
            .build()
        )
    }
}
