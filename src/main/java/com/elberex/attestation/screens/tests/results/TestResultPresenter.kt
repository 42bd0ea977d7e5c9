/*
 * Fills the result screen once its view is created: it loads the statistic and the test for the
 * argument id, works out a percentage score, and chooses which result, retry, details, time-over
 * and sync texts the view shows. Open-question results take their own branch, which shows only a
 * thanks text and hides details and retry. For other results, the provider's settings merged with
 * the test's own settings decide how the score is shown and which of the perfect, passed or failed
 * texts appears. A failed result is also reported to the rate-app service. The click handlers
 * route to details, another attempt, home or the test details.
 */
package com.elberex.attestation.screens.tests.results

import com.elberex.attestation.AttestationAnalyticService
import com.elberex.attestation.AttestationAndroidRouter
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class TestResultPresenter @Inject constructor(
        private val analyticService: AttestationAnalyticService,
        private val timeHandler: TimeHandler,
        private val settingsProvider: TestSettingsProvider,
        private val networkStateProvider: NetworkStateProvider
) :
        Presenter<AttestationAndroidRouter, TestResultAndroidView, TestResultInteractor, TestResultArguments>() {

    /**
     * Looked up from the application assembly when the presenter is created, not injected like the
     * constructor services.
     */
    private val rateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    override fun viewCreated() {
        super.viewCreated()
        val testId = arguments.id
        val statistic = interactor.getTestStatistic(testId)
        val attestation = interactor.getTest(testId)
        // A result counts as an open-question result when any entry in lastUserResults has a
        // non-empty user comment.
        val isOpenQuestionResult = statistic.lastUserResults.find { !it.userComment.isNullOrEmpty() } != null
        val turnsCount = statistic.lastUserResults.size
        // Takes lastUserScores as a share of the test's scores times 100, then divides by the
        // number of entries in lastUserResults, so an empty list makes the divisor zero.
        val percent = (statistic.lastUserScores / attestation.scores * 100) / turnsCount
        val userId = interactor.userId
        if (isOpenQuestionResult) {
            view.showOpenQuestionResultText()
            view.setThanksResult()
            view.hideDetails()
            view.hideAgain()
        } else {
            // The retry button disappears once currentTurn reaches the test's turnsCount. For
            // example, with turnsCount 3 it is still shown at turn 2 and hidden at turn 3.
            if (statistic.currentTurn >= attestation.turnsCount) {
                view.hideAgain()
            } else {
                view.showAgain()
            }

            // Settings from the provider are merged with the test's own testSettings, and every
            // display choice below reads the merged result.
            val finalTestSettings = settingsProvider.settings.merge(attestation.testSettings)
            if (finalTestSettings.allowSeeDetails) {
                view.showDetails()
            } else {
                view.hideDetails()
            }
            // resultValue: 1 - percent, 2 - points
            when (finalTestSettings.resultValue) {
                1 -> view.setPercentResult(percent)
                2 -> view.setPointResult(statistic.lastUserScores)
                else -> view.hidePoints()
            }
            if (finalTestSettings.showResultText) {
                // This when has no else, so with any other resultValue no threshold line is shown,
                // although a result text still is.
                when (finalTestSettings.resultValue) {
                    1 -> view.showPercent(finalTestSettings.percentGood)
                    2 -> view.showPoints(attestation.maxScores)
                }
                when {
                    // The order of the branches matters. A score of exactly 100 gets the perfect
                    // text even though it would also pass the percentGood check.
                    percent == 100 -> view.showResultText(
                        finalTestSettings.testPerfect,
                        attestation.turnsCountTest,
                        statistic.currentTurn
                    )
                    percent >= finalTestSettings.percentGood -> view.showResultText(
                        finalTestSettings.testPassed,
                        attestation.turnsCountTest,
                        statistic.currentTurn
                    )
                    else -> {
                        // Only a failed result reaches the rate-app service as a negative event.
                        rateAppService.onNegativeEvent()
                        view.showResultText(
                            finalTestSettings.testFailed,
                            attestation.turnsCountTest,
                            statistic.currentTurn
                        )
                    }
                }
            } else {
                view.hideResultText()
            }
        }
        // The time-over check runs for both kinds of result, and in that case it also sends an
        // analytics event.
        if (arguments.isTimeOver()) {
            analyticService.sendTestTimeLeftEvent()
            view.showTimeOverText()
        } else {
            view.hideTimeOverText()
        }
        // The date shown is the handler's current time, formatted when the screen is built, not a
        // stored completion time.
        view.setLastCompleteDateAndUserId(userId, timeHandler.getFormattedDate(timeHandler.time))
        // Without a network connection the sync notice is shown, with its own wording for
        // open-question results.
        if (!networkStateProvider.isConnected()) {
            if (isOpenQuestionResult) {
                view.showOpenQuestionSyncText()
            } else {
                view.showSyncText()
            }
        }
    }

    fun onDetailsClick() {
        router.startTestFinalDetailsScreen(arguments.id, false)
    }

    fun onAgainClick() {
        val testId = arguments.id
        val statistic = interactor.getTestStatistic(testId)
        val test = interactor.getTest(testId)
        // Reloads the statistic and checks the turn limit again, so a retry is never started once
        // currentTurn has reached turnsCount, whatever the button state.
        if (statistic.currentTurn < test.turnsCount) {
            router.startTestProcessScreen(testId)
        }
    }

    fun onEndClick() {
        router.goBackToHome()
    }

    fun onLinkClick() {
        router.goBackToTestDetails()
    }

}
