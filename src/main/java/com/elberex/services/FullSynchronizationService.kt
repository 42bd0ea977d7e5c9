/*
 * Runs a full sync of six module groups in parallel and reports one combined outcome to a snapshot
 * of listeners. sync first copies the registered listeners plus the optional one-off listener and
 * checks the connection. Then, on the main scope, it starts each part with async on the IO
 * dispatcher and awaits them all. Five parts go through syncModules, which turns each configured
 * module's callback-based syncData into a suspend result; favourites use FavoritesSyncTask
 * directly. The combined result sets internalIsUpdated, which hasStatistics reads.
 */
package com.elberex.services

import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.favorites.FavoritesSyncTask
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import java.util.concurrent.CopyOnWriteArraySet
import javax.inject.Inject
import javax.inject.Singleton
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * The manual full sync (drawer sync button, dashboard pull): evaluations, competencies,
 * information, learning programs, favourites and blocking messages side by side. Each module part
 * runs the sync of the configured modules of its type. When a part fails the results count as not
 * synchronised (internalIsUpdated) until a later sync passes; without a connection nothing runs and
 * the listeners hear onSyncError.
 */
@Singleton
class FullSynchronizationService @Inject constructor(
    private val networkStateProvider: NetworkStateProvider
) : FullSyncService, CoroutineScope {

    /**
     * Both lookups run once, on first access, and the cast to the declared type happens at that
     * point.
     */
    private val configurationManager by lazy {
        FullSynchronizationServiceSpecialInlinedLazyInjectClosure().invoke() as ConfigurationManager
    }

    private val supportServicesStore by lazy {
        FullSynchronizationServiceSpecialInlinedLazyInjectClosure2().invoke() as SupportServicesStore
    }

    /**
     * With a copy-on-write set, addListener and removeListener can run while a sync iterates, and
     * a listener added twice is kept once.
     */
    private val listeners = CopyOnWriteArraySet<FullSyncListener>()

    /**
     * SupervisorJob keeps one failed launch from cancelling the scope for later syncs. Main means
     * every listener callback runs on the main thread.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main

    /**
     * True when the last sync left local results not sent; null before any sync.
     */
    @Volatile
    var internalIsUpdated: Boolean? = null
        private set

    override val hasStatistics: Boolean
        get() = internalIsUpdated == true

    override fun sync(listener: FullSyncListener?) {
        // The snapshot is taken before anything starts, so a listener added or removed during the
        // sync does not change who hears this result. The set also keeps a one-off listener that
        // is already registered from being told twice.
        val told = LinkedHashSet(listeners).apply { listener?.let { add(it) } }
        if (!networkStateProvider.isConnected) {
            // Even the offline error goes through launch, so it reaches listeners on the main
            // dispatcher after sync has returned, not inside the caller's stack.
            launch { told.forEach { it.onSyncError() } }
            return
        }
        launch {
            val parts = listOf(
                FullSynchronizationServiceSyncSyncAttestationClosure1x1(this@FullSynchronizationService),
                FullSynchronizationServiceSyncSyncCompetenciesClosure1x1(this@FullSynchronizationService),
                FullSynchronizationServiceSyncSyncInfoClosure1x1(this@FullSynchronizationService),
                FullSynchronizationServiceSyncSyncLearProgramsClosure1x1(this@FullSynchronizationService),
                FullSynchronizationServiceSyncSyncFavoritesClosure1x1(this@FullSynchronizationService),
                FullSynchronizationServiceSyncSyncBlockingMessageClosure1x1(this@FullSynchronizationService),
            ).map { part -> async(Dispatchers.IO) { part(this) } }
            // Every part is awaited before the results are combined, so all six finish even when
            // an early one failed. For example, true, true, false, true, true, true gives passed =
            // false.
            val passed = parts.map { it.await() }.all { it }
            // The flag is stored inverted: a failed sync sets true (results still wait to be
            // sent), which hasStatistics then reports, and a fully passed sync sets false.
            internalIsUpdated = !passed
            told.forEach { if (passed) it.onSyncFinished() else it.onSyncFailed() }
        }
    }

    override fun addListener(listener: FullSyncListener) {
        listeners.add(listener)
    }

    override fun removeListener(listener: FullSyncListener) {
        listeners.remove(listener)
    }

    override fun refreshUpdateState(listener: FullSyncListener?) {
        val told = listener?.let { listOf(it) } ?: listeners.toList()
        told.forEach { launch { FullSynchronizationServiceRefreshUpdateStateClosure1x1(this@FullSynchronizationService, it)(this) } }
    }

    suspend fun syncAttestation(): Boolean = syncModules(ConfigurationBean.ATTESTATION)

    suspend fun syncCompetencies(): Boolean = syncModules(ConfigurationBean.COMPETENCIES)

    suspend fun syncInfo(): Boolean = syncModules(ConfigurationBean.INFORMATION)

    suspend fun syncLearnPrograms(): Boolean = syncModules(ConfigurationBean.LEARNING_PROGRAMS)

    suspend fun syncBlockingMessage(): Boolean = syncModules(ConfigurationBean.MESSAGES)

    /**
     * This switches to IO itself because load runs synchronously. Success means the task recorded
     * no error.
     */
    suspend fun syncFavorites(): Boolean = withContext(Dispatchers.IO) {
        val task = FavoritesSyncTask()
        task.load()
        task.error == null
    }

    /**
     * Syncs every configured module of the type through its synchronizable; a type with no module
     * passes.
     */
    private suspend fun syncModules(type: String): Boolean {
        var passed = true
        // A type with no configured module leaves passed at true. A null module entry, or one with
        // no synchronizable in the store, is skipped and does not count as a failure.
        for (module in configurationManager.getModuleConfigurationForType(type)) {
            val synchronizable = module?.let { supportServicesStore.getSynchronizable(it.id) } ?: continue
            // Suspends until the synchronizable calls back. The isActive checks ignore a second
            // callback, or one that arrives after cancellation, since resuming a continuation
            // twice throws.
            val ok = suspendCancellableCoroutine { continuation ->
                synchronizable.syncData(object : UpdateListener {
                    override fun onEndUpdate() {
                        if (continuation.isActive) continuation.resume(true)
                    }

                    override fun onError(e: Exception) {
                        if (continuation.isActive) continuation.resume(false)
                    }
                })
            }
            // Modules of one type run one after another. A failure is remembered while the rest
            // still sync, so false then true gives false.
            passed = passed && ok
        }
        return passed
    }
}
