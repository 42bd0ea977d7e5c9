/*
 * Presenter for the competency test details screen. Data arrives in two stages. receiveData runs
 * the competency sync with this presenter as the listener, and its success and error callbacks
 * report back to the base presenter. reloadData then loads the details on the IO dispatcher and
 * caches them in test. onDataLoaded draws the cached details, and the click handlers read and
 * change that same cache.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.core.services.synchronization.UpdateListener
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CompetenciesDetailsPresenter @Inject constructor(@TestStrictMode val strictMode: Boolean) : BaseDetailsPresenter<AttestationAndroidRouter,CompetenciesDetailsView, CompetenciesDetailsInteractor, CompetenciesArguments>(), UpdateListener, CoroutineScope{

    /**
     * One Job covers the presenter's lifetime, so destroy can cancel every coroutine launched with
     * this context.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    private val synchronizationService: CompetenciesSynchronizationService = BaseApp.getApplication().assembly.getInstance(CompetenciesSynchronizationService::class.java)
    private val analyticService = BaseApp.getApplication().assembly.getInstance(AttestationAnalyticService::class.java)

    private var test: CompetencyDetails? = null

    /**
     * Counts as loaded only once a details object is cached; a failed load keeps the earlier
     * value.
     */
    override fun loadData(): Boolean {
        return test != null
    }

    override fun onEndUpdate() {
        onReceiveSuccess()
    }

    override fun onError(e: Exception?) {
        onReceiveFailed()
    }

    override fun receiveData() {
        synchronizationService.sync(this)
    }

    /**
     * An exception from the load is printed and swallowed. test then keeps its earlier value,
     * which is null on the first load, and super.reloadData still runs.
     */
    override fun reloadData() {
        launch(coroutineContext) {
            view.fadeInProgress()
            try {
                val competenciesTest = withContext(Dispatchers.IO) {
                    interactor.getCompetenciesTest(arguments.id)
                }
                view.fadeOutProgress()
                test = competenciesTest
            } catch (ex: Throwable) {
                ex.printStackTrace()
            }
            view.fadeOutProgress()
            super.reloadData()
        }
    }

    override fun onDataLoaded() {
        super.onDataLoaded()
        val test = test ?: return

        view.setName(test.name)
        view.setQuestionCount(test.questionCount)
        // The time limit is divided by 60 before display, e.g. 120 becomes 2.
        view.setTimeLimit(test.timeLimit / 60)
        view.setAttemptsCount(test.currentTurn, test.turnsCount)
        // Start is offered only while attempts remain: with 2 of 3 used it is shown, with 3 of 3
        // it is hidden.
        if (test.currentTurn < test.turnsCount) {
            view.showStartButton()
        } else {
            view.hideStartButton()
        }
        if (test.description.isEmpty()) {
            view.hideDescription()
        } else {
            view.showDescription(test.description)
        }
        if (test.isNew) {
            interactor.sendIsNew(arguments.id)
        }
        if (test.isFavorite) {
            view.setIsFavoriteActive()
        } else {
            view.setIsFavoriteInactive()
        }
    }

    fun onStartClick() {
        if (interactor.isOnline) {
            analyticService.sendCompetencyTestStartEvent(arguments.id, test?.name)
            // In strict mode an alert screen comes before the test process; otherwise the process
            // starts directly.
            if (strictMode){
                router.startCompetencyProcessAlertScreen(arguments.id)
            } else {
                router.startCompetencyProcessScreen(arguments.id)
            }
        } else {
            view.showNoNetworkToast()
        }
    }

    fun onFavoriteClick(){
        val test = test ?: return
        // The flag is flipped on the cached details and the view is updated before the write, so
        // the screen changes at once; analytics records only additions.
        test.isFavorite = !test.isFavorite
        if (test.isFavorite){
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendCompetencyTestAddToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        // Not the screen's job: leaving the screen (destroy) does not cancel the write.
        launch(NonCancellable) {
            withContext(Dispatchers.IO){
                interactor.setFavorite(arguments.id, test.name, test.isFavorite)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        // Cancels any reload still in flight, so its remaining steps do not run after destroy.
        coroutineContext.cancel()
    }
}
