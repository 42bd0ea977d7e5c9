/*
 * Loads a competency test's result on the IO dispatcher when the view is created, keeps it in
 * result and fills the view from it, including a prompt to resend an unsent statistic. The scope
 * runs on the main dispatcher with one Job made at construction; destroy cancels that Job, so
 * pending loads and sends stop with the screen, while favourite writes run outside it. Buttons
 * lead to the detail list under a filter, the answers grid, a new attempt (through the rules alert
 * in strict mode) or a resend followed by a reload.
 */
package com.elberex.attestation.screens.competencies.competencies_result

import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.common.competency.CompetencyResult
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridArguments
import com.elberex.attestation.screens.competencies.competencies_answers_grid.CompetenciesAnswersGridScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsArguments
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetenciesResultDetailsScreen
import com.elberex.attestation.screens.competencies.competencies_result_details.CompetencyFilter
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.screens.types.base.presenter.Presenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The result of a finished competency test: score, strongest and weakest competencies, attempts
 * left, and the way to the answers and to a new attempt.
 */
class CompetenciesResultPresenter :
    Presenter<AttestationAndroidRouter, CompetenciesResultView, CompetenciesResultInteractor, CompetenciesArguments>(),
    CoroutineScope {

    /**
     * Read once per presenter from the assembly under the TestStrictMode name; it decides whether
     * onAgainClick opens the rules alert first.
     */
    private val strictMode: Boolean = BaseApp.getApplication().assembly.getNamedInstance(
        Boolean::class.javaObjectType,
        TestStrictMode::class.java
    )

    /**
     * Made once, so every launch below except the favourite write joins the same Job that destroy
     * cancels.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + Job()

    /**
     * Null until the first load succeeds; onFavoriteClick and onMenuOptionsUpdate do nothing
     * before then.
     */
    private var result: CompetencyResult? = null

    override fun viewCreated() {
        loadResult()
    }

    private fun loadResult() {
        launch(coroutineContext) {
            val result = try {
                withContext(Dispatchers.IO) { interactor.getResult(arguments.id) }
            } catch (error: Throwable) {
                error.printStackTrace()
                // As the module's other loads do, any failure shows as the connection error; a load
                // cut off by leaving the screen (destroy cancels it) shows none.
                if (error !is CancellationException) view.showNoNetworkToast()
                return@launch
            }
            // Stored before showResult, because onMenuOptionsUpdate, called from it, reads the
            // favourite state from this field.
            this@CompetenciesResultPresenter.result = result
            // The unsent flag is read in a second IO step after the result, and it decides whether
            // the resend prompt shows.
            showResult(result, withContext(Dispatchers.IO) { interactor.isStatisticUnsent(arguments.id) })
        }
    }

    private fun showResult(result: CompetencyResult, unsent: Boolean) {
        view.setTitle(result.title)
        view.setUserInfo(result.userId, result.time)
        // attempts is turnsCount minus completed turns, so 0 or less shows the no-attempts state
        // and hides the repeat button.
        if (result.attempts > 0) {
            view.setAttempts(result.attempts)
            view.showAgain()
        } else {
            view.showNoAttempts()
            view.hideAgain()
        }
        val settings = result.settings
        // The description needs both the flag and a non-empty testPassed; a null settings object
        // hides it.
        if (settings?.showResultText == true && !settings.testPassed.isNullOrEmpty()) {
            view.showDescriptionText(settings.testPassed)
        } else {
            view.hideDescriptionText()
        }
        if (result.hasResults) {
            view.setPercentResult(result.percent)
            view.setBestCompetencies(result.best)
            view.setWorstCompetencies(result.worst)
            view.setAllCompetencies(result.all)
            // best holds at most three items, so See all shows only with four or more
            // competencies; with three or fewer, best already lists them all.
            if (result.all.size > result.best.size) view.showSeeAll() else view.hideSeeAll()
        } else {
            // With no competencies, percent and the three lists are not set at all.
            view.hidePassedText()
        }
        if (settings?.allowSeeDetails == true) view.showDetails() else view.hideDetails()
        if (unsent) view.showSendStatistic() else view.hideSendStatistic()
        onMenuOptionsUpdate()
        view.showContent()
    }

    fun onSeeBestCompetenciesClick() = openCompetencies(CompetencyFilter.Best)

    fun onSeeWorstCompetenciesClick() = openCompetencies(CompetencyFilter.Worst)

    fun onSeeAllCompetenciesClick() = openCompetencies(CompetencyFilter.Alphabet)

    private fun openCompetencies(filter: CompetencyFilter) {
        router.forward(
            CompetenciesResultDetailsScreen::class.java,
            CompetenciesResultDetailsArguments(arguments.id, filter)
        )
    }

    /**
     * The network check comes first, so offline always shows the error; in strict mode the rules
     * alert's start button opens the same process screen.
     */
    fun onAgainClick() {
        if (!interactor.isOnline) {
            view.showNoNetworkToast()
        } else if (strictMode) {
            router.startCompetencyProcessAlertScreen(arguments.id)
        } else {
            router.startCompetencyProcessScreen(arguments.id)
        }
    }

    /**
     * The answers open as their grid, from which a question opens in the answers list.
     */
    fun onDetailAnswersClick() {
        router.forward(CompetenciesAnswersGridScreen::class.java, CompetenciesAnswersGridArguments(arguments.id))
    }

    /**
     * Offline returns before launching, so no send is tried. Send failures are only logged, and
     * the reload then re-reads the unsent flag, which keeps or hides the resend prompt.
     */
    fun onRefreshStatisticClick() {
        if (!interactor.isOnline) {
            view.showNoNetworkToast()
            return
        }
        launch(coroutineContext) {
            try {
                withContext(Dispatchers.IO) { interactor.sendStatistic() }
            } catch (error: Throwable) {
                error.printStackTrace()
            }
            loadResult()
        }
    }

    /**
     * Only the active icon is set here: the inactive one rebuilds the menu, which calls this again.
     */
    fun onMenuOptionsUpdate() {
        if (result?.isFavorite == true) view.setIsFavoriteActive()
    }

    /**
     * Flips the flag on the held result and updates the view at once, before the write; the
     * result's title is stored as the favourite's name.
     */
    fun onFavoriteClick() {
        val result = result ?: return
        result.isFavorite = !result.isFavorite
        if (result.isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        // Not the screen's job: leaving the screen (destroy) does not cancel the write.
        launch(NonCancellable) {
            withContext(Dispatchers.IO) {
                interactor.setFavorite(arguments.id, result.title, result.isFavorite)
            }
        }
    }

    /**
     * Cancels the Job made with coroutineContext, stopping loads and statistic sends that are
     * still running.
     */
    override fun destroy() {
        super.destroy()
        coroutineContext.cancel()
    }
}
