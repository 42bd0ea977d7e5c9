/*
 * Builds the answers-grid data for one test by loading the test, its statistics and merged
 * settings. It then maps the chosen set of user results to one grid cell status per matching
 * question. The cells are wrapped in a single synthetic Question and returned with the test name,
 * the settings and whether another attempt remains.
 */
package com.elberex.attestation.screens.tests.grid_answers

import com.elberex.attestation.data.providers.AttestationStringResourceProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.certification.data.Question
import com.elberex.certification.data.answers.Result
import com.elberex.core.data.common.TestSettings
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TestAnswersGridInteractor @Inject constructor(
    private val testProvider: TestProvider,
    private val statisticProvider: TestStatisticProvider,
    private val settingsProvider: TestSettingsProvider,
    private val stringProvider: AttestationStringResourceProvider,
) : Interactor() {

    /**
     * best selects userResults, otherwise lastUserResults; the test lookup and the chosen list are
     * both asserted non-null, so a missing one throws NullPointerException.
     */
    suspend fun getResults(id: Int, best: Boolean): TestResults {
        val test = testProvider.getObject(id)!!
        val testStatistic = statisticProvider.getOrCreate(id)
        val testSettings = settingsProvider.settings.merge(test.testSettings)

        val userResults = (if (best) testStatistic.userResults else testStatistic.lastUserResults)!!

        // Results are matched to questions by id; results whose id is not in the test are dropped
        // by mapNotNull, and with duplicate question ids the last question wins.
        val questionsInTest = test.questions.associateBy { it.id }

        val result = userResults.mapNotNull { userResult ->

            val question = questionsInTest[userResult.id] ?: return@mapNotNull null

            val isUserCommented = userResult.userComment.isNotEmpty()
            val isAdminCommented = userResult.adminComment.isNotEmpty()
            val isRecommendation = !question.recommendation.isNullOrEmpty() && testSettings.showRecommendations
            // The status is overwritten on the userResult object itself, e.g. score 1 gives
            // "success" and then CORRECT if answered, while 0 gives "fail" and WRONG.
            val scores = userResult.getQuestionCompletionScore(question)

            // without a user comment the status follows the completion score
            if(!isUserCommented) userResult.status = if(scores==1) "success" else "fail"

            // Unanswered questions are always NOT_ANSWERED; any status other than success or fail
            // can only remain on user-commented results and maps to ANSWERED, which are also the
            // only results that expose a score.
            Result(
                status = if(userResult.isQuestionAnswered)
                    when(userResult.status) {
                        "success" -> Result.Status.CORRECT
                        "fail" -> Result.Status.WRONG
                        else -> Result.Status.ANSWERED
                    }
                else Result.Status.NOT_ANSWERED,
                score = if(isUserCommented) userResult.scores else null,
                hasComment = isAdminCommented,
                hasRecommendation = isRecommendation,
            )
        }

        // All cells become the items of one Question with id 0, titled by the string provider.
        val testQuestions = listOf(Question(
                id = 0,
                title = stringProvider.getQuestionsString(),
                description = null,
                items = result,
                recommendation = null,
                )
        )

        // hasAttempts is true while currentTurn is below turnsCount, e.g. turn 2 of 3 allows
        // another try, turn 3 of 3 does not.
        return TestResults(
            name = test.name,
            hasAttempts = testStatistic.currentTurn < test.turnsCount,
            testSettings = testSettings,
            questions = testQuestions,
        )
    }

    class TestResults (
        val name: String,
        val hasAttempts: Boolean,
        val testSettings: TestSettings,
        val questions: List<Question<*>>
    )
}
