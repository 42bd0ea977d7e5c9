/*
 * Coordinates attestation synchronization. A singleton builds a SyncStorage from the injected
 * test, interview, statistic and flag providers, wraps it in an AttestationStateHandler, and
 * drives that handler through a SyncFsm. Each sync entry point first checks whether the FSM has
 * left WAITING, and then either reports completion at once or waits for the FSM to return there.
 * The normal path registers an UpdateListener on the handler, calls process(), and then runs
 * competencies synchronization, bridging the callbacks through RxJava Singles or a coroutine
 * deferred.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.data.providers.AttestationIsCheckedProvider
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.interview.InterviewLevelProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.isnew.IsCheckedService
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncFsm
import com.elberex.core.services.synchronization.fsm.SyncFsmState

import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.IOException

import javax.inject.Inject
import javax.inject.Singleton

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

@Singleton
class AttestationSynchronizationService @Inject constructor(
        private val eventBus: AppEventBus,
        testLevelProvider: TestLevelProvider,
        testProvider: TestProvider,
        testQuestionProvider: TestQuestionProvider,
        testStatisticProvider: TestStatisticProvider,
        interviewLevelProvider: InterviewLevelProvider,
        interviewProvider: InterviewProvider,
        interviewQuestionProvider: InterviewQuestionProvider,
        interviewStatisticProvider: InterviewStatisticProvider,
        isNewProvider: AttestationIsNewProvider,
        service: IsNewService,
        checkedProvider: AttestationIsCheckedProvider,
        api: AttestationRetrofitInteractorServiceInterface,
        private val networkStateProvider: NetworkStateProvider,
        private val competenciesSynchronizationService: CompetenciesSynchronizationService,
        checkedService: IsCheckedService,
        settingsProvider: TestSettingsProvider

) {

    /**
     * Used only by sendStatistic; the sync methods in this class do not take it.
     */
    private val progressMutex = Mutex()
    /**
     * Resolved from the application assembly on first use, which happens inside the sync Single on
     * an io thread.
     */
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleAvailabilityProvider::class.java)
    }

    private val stateHandler: AttestationStateHandler
    private val syncFsm: SyncFsm<SyncState>

    /**
     * Favorites and analytics services come from the application assembly rather than injection;
     * every sync path below goes through this one handler and FSM.
     */
    init {
        val storage = SyncStorage(
                testLevelProvider,
                testProvider,
                testQuestionProvider,
                testStatisticProvider,
                interviewLevelProvider,
                interviewProvider,
                interviewQuestionProvider,
                interviewStatisticProvider,
                isNewProvider,
                checkedProvider,
                settingsProvider,
                BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java),
                BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)
        )

        stateHandler = AttestationStateHandler(eventBus, storage, api, service, checkedService)
        syncFsm = SyncFsm(stateHandler)
    }

    /**
     * Sends an empty SyncState (both flags false, empty maps, null values). The lock state is
     * sampled before waiting, so a call arriving while another holds the mutex waits for it and
     * then skips sending, and overlapping calls collapse into one send.
     */
    suspend fun sendStatistic() = with(progressMutex) {
        val isLocked = isLocked
        withLock {
            if (isLocked.not()) {
                stateHandler.sendData(SyncState(false, false, emptyMap(), emptyMap(), null, null))
            }
        }
    }

    fun inProgress(): Boolean {
        return syncFsm.currentState != SyncFsmState.WAITING
    }

    /**
     * This synchronization service return immediately
     */
    fun sync(listener: UpdateListener) {
        // A running sync is not joined: the listener hears it ended at once, though that run may
        // still be working or fail later.
        if (inProgress()) {
            listener.onEndUpdate()
            return
        }
        Single
                .create<Any> { e: SingleEmitter<Any> ->
                    if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
                        // The handler's callbacks complete this Single, and the isDisposed checks
                        // drop results that arrive after it is gone.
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
                    } else {
                        // When the evaluations module is unavailable, the handler's dropAll runs
                        // instead of the FSM, and the chain still goes on to competencies sync.
                        stateHandler.dropAll()
                        e.onSuccess("")
                    }
                }
                .flatMap {
                    // Competencies sync starts only after the attestation step succeeds; an error
                    // there skips it and goes straight to the subscriber.
                    Single.create<Any> { emitter: SingleEmitter<Any> ->
                        competenciesSynchronizationService.sync(object : UpdateListener {

                            override fun onEndUpdate() {
                                if (!emitter.isDisposed) {
                                    emitter.onSuccess("")
                                }
                            }

                            override fun onError(ex: Exception) {
                                if (!emitter.isDisposed) {
                                    emitter.onError(ex)
                                }
                            }
                        })
                    }
                }
                .subscribeOn(Schedulers.io())
                .subscribe { _: Any?, throwable: Throwable? ->
                    if (throwable != null) {
                        // Only IOException raises SyncError, but every failure reaches the
                        // listener wrapped in an Exception. With no observeOn, the listener runs
                        // on whichever thread finished the chain.
                        if (throwable is IOException) {
                            eventBus.fireEventOnUiThread(CoreEvents.SyncError())
                        }
                        listener.onError(Exception(throwable))
                    } else {
                        // The listener is notified before SyncSuccess is posted to the UI thread.
                        listener.onEndUpdate()
                        eventBus.fireEventOnUiThread(CoreEvents.SyncSuccess())
                    }
                }
    }

    /**
     * Requires connectivity. If the FSM is busy, the listener is told only once the FSM returns to
     * WAITING, and no second run starts.
     */
    fun syncBlocking(listener: UpdateListener) {
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }
        stateHandler.setListener(listener)
        syncFsm.process()
        // The same listener is registered on the handler and handed to the competencies sync, so
        // it gets callbacks from both.
        competenciesSynchronizationService.syncBlocking(listener)
    }

    fun syncAndWaitOnMainThread(listener: UpdateListener) {
        if (!networkStateProvider.isConnected) {
            listener.onError(Exception("network unavailable"))
            return
        }
        if (syncFsm.currentState != SyncFsmState.WAITING) {
            waitForSyncDone(listener)
            return
        }
        // process() runs on an io thread because it is started inside Single.create under
        // subscribeOn, and the result is observed on the main thread.
        Single.create<Any?> { e: SingleEmitter<Any?> -> //in worker's thread
            //we need to start process on worker's thread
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
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { _: Any?, e: Throwable? ->  //in Android main thread
            if (e != null) {
                listener.onError(Exception(e))
            } else if (syncFsm.currentState != SyncFsmState.WAITING) {
                // If the handler reported completion but the FSM has not yet returned to WAITING,
                // completion waits for that transition.
                waitForSyncDone(listener)
            } else {
                // This already runs on the main thread, but onEndUpdate is posted as a new task
                // and so runs after this callback returns.
                runOnUiThread(Runnable { listener.onEndUpdate() })
            }
        }
    }

    /**
     * Fires onEndUpdate on the main thread at the next transition into WAITING and then
     * unregisters itself, so it fires at most once. Errors are not reported on this path.
     */
    private fun waitForSyncDone(listener: UpdateListener) {
        syncFsm.setStateChangeListener { _: SyncFsmState?, newState: SyncFsmState ->
            if (newState == SyncFsmState.WAITING) {
                runOnUiThread(Runnable { listener.onEndUpdate() })
                syncFsm.setStateChangeListener(null)
            }
        }
    }

    private fun runOnUiThread(runnable: Runnable) {
        AndroidSchedulers.mainThread().scheduleDirect(runnable)
    }

    /**
     * Suspends until sync reports back, and rethrows its error through deferred.await(). Because
     * sync reports at once when a run is in progress, await then returns without waiting for that
     * run.
     */
    suspend fun await() {
        val deferred: CompletableDeferred<Unit> = CompletableDeferred()
        sync(object : UpdateListener {
            override fun onEndUpdate() {
                deferred.complete(Unit)
            }

            override fun onError(e: Exception) {
                deferred.completeExceptionally(e)
            }
        })
        return deferred.await()
    }

}
