/*
 * Runs competency synchronization through one shared SyncFsm, whose handler works on a
 * CompetenciesSyncStorage built over the injected providers. Each of the three sync entry points
 * first checks that the module is available, then either starts the machine or, if it is already
 * running, reports or waits for its end. The machine's state is the only guard against overlapping
 * runs, with WAITING meaning idle. Callers learn the outcome through the UpdateListener they pass,
 * and sync also posts success or IO failure events on the bus.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.providers.competencies.CompetenciesIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.services.CompetenciesApiService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class CompetenciesSynchronizationService @Inject constructor(
    val eventBus: AppEventBus,
    competenciesProvider: CompetenciesProvider,
    statisticProvider: CompetenciesTestStatisticProvider,
    val api: CompetenciesApiService,
    isNewService: IsNewService,
    val isNewProvider: CompetenciesIsNewProvider,
    val networkStateProvider: NetworkStateProvider,
) {

    /**
     * Taken from the application assembly, not injected; every sync entry point checks it with the
     * key "competencies" before doing anything else.
     */
    private val moduleAvailabilityProvider =
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)

    private val syncStorage = CompetenciesSyncStorage(
        competenciesProvider,
        statisticProvider,
        this.isNewProvider
    )

    /**
     * The handler keeps one listener, and each run replaces it through setListener just before
     * process, so only the most recent caller's listener receives the handler's result.
     */
    private val stateHandler = CompetenciesStateHandler(
        eventBus, syncStorage, api, isNewService
    )

    private val syncFsm = SyncFsm<CompetenciesSyncState>(stateHandler)
    private val progressMutex = Mutex()

    // Statistics are sent only if no other holder had the lock when this call started
    suspend fun sendStatistic() {
        // The snapshot is taken before withLock because inside the lock isLocked would always be
        // true; a caller that found it locked waits for the holder and then skips sending.
        val isLocked = progressMutex.isLocked
        progressMutex.withLock {
            if (!isLocked) {
                stateHandler.sendTestStatistic()
            }
        }
    }

    fun sync(listener: UpdateListener) {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            listener.onEndUpdate()
            return
        }

        // Unlike the other entry points, a run already in progress makes sync report completion at
        // once instead of waiting for that run to finish.
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            listener.onEndUpdate()
            return
        }

        // The Single turns the handler's callbacks into one Rx result; the isDisposed checks drop
        // any signal that arrives after the first has completed it.
        Single.create<Any> { e ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!e.isDisposed) {
                        e.onSuccess("")
                    }
                }

                override fun onError(ex: Exception) {
                    if (!e.isDisposed) {
                        e.onError(ex)
                    }
                }
            })
            syncFsm.process()
        }.subscribeOn(Schedulers.io()).subscribe { _, error ->
            if (error != null) {
                // Only IOException raises SyncError on the bus; every error still reaches the
                // listener, wrapped in a new Exception.
                if (error is IOException) {
                    eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                }
                listener.onError(Exception(error))
            } else {
                eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
                listener.onEndUpdate()
            }
        }
    }

    /**
     * With the module unavailable this returns without calling the listener at all, while sync
     * calls onEndUpdate.
     */
    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }

        if (inProgress()) {
            waitForSyncDone(listener)
            return
        }

        Single.create<Any> { e ->
            stateHandler.setListener(object : UpdateListener {
                override fun onEndUpdate() {
                    if (!e.isDisposed) {
                        e.onSuccess("")
                    }
                }

                override fun onError(ex: Exception) {
                    if (!e.isDisposed) {
                        e.onError(ex)
                    }
                }
            })
            syncFsm.process()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { _, error ->
                when {
                    error != null -> listener.onError(Exception(error))
                    // The handler can finish before the machine is back in WAITING; the listener
                    // is then notified only when that transition happens.
                    syncFsm.currentState != SyncFsmState.WAITING -> waitForSyncDone(listener)
                    else -> runOnUiThread { listener.onEndUpdate() }
                }
            }
    }

    private fun waitForSyncDone(listener: UpdateListener) {
        // The callback clears itself after the first change to WAITING, so the listener fires
        // once.
        syncFsm.setStateChangeListener { _: SyncFsmState?, new: SyncFsmState ->
            if (new == SyncFsmState.WAITING) {
                runOnUiThread { listener.onEndUpdate() }
                syncFsm.setStateChangeListener(null)
            }
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        // scheduleDirect posts the runnable even when already on the main thread, so the listener
        // runs after the current call returns.
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }

    fun inProgress(): Boolean {
        return syncFsm.currentState != SyncFsmState.WAITING
    }

    fun syncBlocking(listener: UpdateListener) {
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            return
        }

        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }

        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }

        // No Rx wrapper here: the caller's listener goes straight to the handler, and process is
        // called on the caller's own thread.
        stateHandler.setListener(listener)
        syncFsm.process()
    }
}
