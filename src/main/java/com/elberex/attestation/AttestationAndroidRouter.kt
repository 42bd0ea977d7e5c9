package com.elberex.attestation

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationParsedData
import com.elberex.attestation.deeplinks.AttestationParser
import com.elberex.attestation.screens.attestation.AttestationHomeScreen
import com.elberex.attestation.screens.attestation.AttestationTabArguments
import com.elberex.attestation.screens.common.competency.CompetenciesArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersArguments
import com.elberex.attestation.screens.competencies.competencies_answers.CompetenciesAnswersScreen
import com.elberex.attestation.screens.competencies.competenies_details.CompetenciesDetailsWrapperScreen
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessArg
import com.elberex.attestation.screens.competencies.competency_process.CompetencyProcessScreen
import com.elberex.attestation.screens.competencies.process_alert.CompetencyProcessAlertAndroidScreen
import com.elberex.attestation.screens.interviews.details.InterviewDetailsArguments
import com.elberex.attestation.screens.interviews.details.InterviewDetailsScreen
import com.elberex.attestation.screens.interviews.process.InterviewProcessScreen
import com.elberex.attestation.screens.tests.answers.TestAnswersArguments
import com.elberex.attestation.screens.tests.answers.TestAnswersScreen
import com.elberex.attestation.screens.tests.details.TestDetailsArguments
import com.elberex.attestation.screens.tests.details.TestDetailsScreen
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridArguments
import com.elberex.attestation.screens.tests.grid_answers.TestAnswersGridScreen
import com.elberex.attestation.screens.tests.process.AttestationScreen
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertArguments
import com.elberex.attestation.screens.tests.process_alert.TestProcessAlertScreen
import com.elberex.attestation.screens.tests.results.TestResultArguments
import com.elberex.attestation.screens.tests.results.TestResultScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.parser.Deeplink
import com.elberex.finaltest.routing.CommonTestRouter
import com.elberex.finaltest.screens.common_test.TestArguments
import com.elberex.router.Router

/**
 * Router of the evaluations module ("evaluations"): the home screen with its tests, surveys and
 * competency tests tabs, the details of each, taking a test or a competency test with its rules
 * alert, its result and its answers, answering a survey. A test's or competency test's details carry a mark the
 * screens taken from them go back to.
 */
class AttestationAndroidRouter : CommonTestRouter(
    BaseApp.getApplication().assembly.getInstance(Router::class.java),
) {

    companion object {
        const val MARK_DETAILS = "attestation_details"
    }

    private val parser = AttestationParser()

    /**
     * /evaluation opens the home screen (a link without a tab opens the tests tab);
     * /evaluation/tests|interview|competencies its tab; with an id the details of that test, survey
     * or competency test open over it.
     */
    override fun start(deeplink: Deeplink?) {
        val data = deeplink?.let { parser.parse(it) }
        addScreenToBuffer { startHomeScreen(data?.category) }
        val id = data?.materialId ?: AttestationParsedData.INVALID_ID
        if (id != AttestationParsedData.INVALID_ID) {
            addScreenToBuffer {
                when (data!!.category) {
                    AttestationCategory.TESTS -> startTestDetailsScreen(id)
                    AttestationCategory.INTERVIEWS -> startInterviewDetailsScreen(id)
                    AttestationCategory.COMPETENCIES -> startCompetencyDetailsScreen(id)
                }
            }
        }
    }

    fun startHomeScreen(category: AttestationCategory? = null) {
        val tab = when (category) {
            AttestationCategory.TESTS -> "tests"
            AttestationCategory.INTERVIEWS -> "interviews"
            AttestationCategory.COMPETENCIES -> "competencies"
            null -> null
        }
        setRoot(AttestationHomeScreen::class.java, tab?.let { AttestationTabArguments(it) })
    }

    fun goBackToHome() = goBackToCommonHome()

    override fun goBackToRootTests() = goBackToCommonHome()

    fun goBackToTestDetails() = back(MARK_DETAILS)

    // ---- tests ----

    fun startTestDetailsScreen(id: Int) {
        forward(TestDetailsScreen::class.java, TestDetailsArguments(id))
        addMarkToCurrentScreen(MARK_DETAILS)
    }

    fun startTestProcessAlertScreen(id: Int) {
        forward(TestProcessAlertScreen::class.java, TestProcessAlertArguments(id, "test"))
    }

    /**
     * From the rules alert or a result the test takes the alert's or result's place.
     */
    fun startTestProcessScreen(id: Int) {
        if (currentScreen is TestProcessAlertScreen || currentScreen is TestResultScreen) {
            replace(AttestationScreen::class.java, TestArguments(id))
        } else {
            forward(AttestationScreen::class.java, TestArguments(id))
        }
    }

    override fun startTestResultScreen(id: Int) = startTestResultScreen(id, false)

    /**
     * The result takes the place of the finished test, so back returns to the details.
     */
    override fun startTestResultScreen(id: Int, timeLeft: Boolean) {
        replace(TestResultScreen::class.java, TestResultArguments(id, timeLeft))
    }

    fun startTestFinalDetailsScreen(id: Int, isShowBestResult: Boolean) {
        forward(TestAnswersGridScreen::class.java, TestAnswersGridArguments(id, isShowBestResult))
    }

    fun startTestFinalDetailsAnswer(id: Int, isShowBestResult: Boolean, position: Int) {
        forward(TestAnswersScreen::class.java, TestAnswersArguments(id, isShowBestResult, position))
    }

    // ---- surveys ----

    fun startInterviewDetailsScreen(id: Int) {
        forward(InterviewDetailsScreen::class.java, InterviewDetailsArguments(id))
        addMarkToCurrentScreen(MARK_DETAILS)
    }

    fun startInterviewProcessScreen(id: Int) {
        forward(InterviewProcessScreen::class.java, InterviewDetailsArguments(id))
    }

    // ---- competency tests ----

    /**
     * Details before the first attempt, the result with its breakdown after one.
     */
    fun startCompetencyDetailsScreen(id: Int) {
        forward(CompetenciesDetailsWrapperScreen::class.java, CompetenciesArguments(id))
        addMarkToCurrentScreen(MARK_DETAILS)
    }

    fun startCompetencyProcessAlertScreen(id: Int) {
        forward(CompetencyProcessAlertAndroidScreen::class.java, CompetenciesArguments(id))
    }

    fun startCompetencyProcessScreen(id: Int) {
        if (currentScreen is CompetencyProcessAlertAndroidScreen) {
            replace(CompetencyProcessScreen::class.java, CompetencyProcessArg(id))
        } else {
            forward(CompetencyProcessScreen::class.java, CompetencyProcessArg(id))
        }
    }

    /**
     * The finished competency test goes back to its details, which now open as its result.
     */
    fun startCompetencyResultScreen(id: Int) {
        back(MARK_DETAILS)
        replace(CompetenciesDetailsWrapperScreen::class.java, CompetenciesArguments(id))
        addMarkToCurrentScreen(MARK_DETAILS)
    }

    fun startCompetencyAnswersScreen(id: Int, position: Int) {
        forward(CompetenciesAnswersScreen::class.java, CompetenciesAnswersArguments(id, position))
    }
}
