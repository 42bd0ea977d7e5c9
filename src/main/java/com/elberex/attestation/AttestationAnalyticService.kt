/*
 * Sends the evaluation module's analytics actions through one AnalyticManager, which is fetched
 * from the application's assembly when the service is built. Each method sends exactly one fixed
 * action name from the companion object. Two methods, the test start and the competency test
 * start, also attach the test's id and name as attributes. The remaining methods send the action
 * with no attributes.
 */
package com.elberex.attestation

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

/**
 * The analytics actions of the evaluations module: tests, their taking, and competency tests.
 * The start events carry the test's id and name.
 */
@Singleton
class AttestationAnalyticService {
    /**
     * Looked up once, at construction, so BaseApp's application and its assembly must already be
     * set up when this singleton is first created.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    fun sendTestOpenClickEvent() {
        tracker.sendAction(TESTS_OPEN_TEST_BTN)
    }

    fun sendTestStartEvent(id: Int, name: String) {
        // The id is sent as its decimal text, for example 42 becomes "42"; content_id and
        // content_name are the same attribute keys the competency start event uses.
        tracker.sendAction(TESTS_START_TEST_BTN, Attribute("content_id", id.toString()), Attribute("content_name", name ?: ""))
    }

    fun sendTestDownloadContentClickEvent() {
        tracker.sendAction(TESTS_DOWNLOAD_CONTENT_BTN)
    }

    fun sendTestDeleteContentClickEvent() {
        tracker.sendAction(TESTS_DELETE_CONTENT_BTN)
    }

    fun sendTestAddToFavoriteEvent() {
        tracker.sendAction(TESTS_ADD_TO_FAVORITE_ACTION)
    }

    /**
     * Tests and competency tests have separate actions for the case of empty questions or answers,
     * so the two can be counted apart.
     */
    fun sendTestEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction(TESTS_EMPTY_QUESTIONS_OR_ANSWERS)
    }

    fun sendTestInterruptEvent() {
        tracker.sendAction(TESTS_INTERRUPT_EVENT)
    }

    fun sendTestBreakClickEvent() {
        tracker.sendAction(TESTS_BREAK_BTN)
    }

    fun sendTestCompleteClickEvent() {
        tracker.sendAction(TESTS_COMPLETE_BTN)
    }

    fun sendTestTimeLeftEvent() {
        tracker.sendAction(TESTS_TIME_LEFT_EVENT)
    }

    fun sendTestDetailsClickEvent() {
        tracker.sendAction(TESTS_ANSWER_DETAILS_BTN)
    }

    fun sendCompetencyTestOpenEvent() {
        tracker.sendAction(COMPETENCIES_OPEN_TEST)
    }

    fun sendCompetencyTestStartEvent(id: Int, name: String?) {
        // Here the name may be null, and a null name is sent as an empty content_name rather than
        // being left out.
        tracker.sendAction(COMPETENCIES_START_TEST_BTN, Attribute("content_id", id.toString()), Attribute("content_name", name ?: ""))
    }

    fun sendCompetencyTestAddToFavoriteEvent() {
        tracker.sendAction(COMPETENCIES_ADD_TO_FAVORITE_ACTION)
    }

    fun sendCompetencyTestInterruptEvent() {
        tracker.sendAction(COMPETENCIES_INTERRUPT_EVENT)
    }

    fun sendCompetencyTestBreakEvent() {
        tracker.sendAction(COMPETENCIES_BREAK_BTN)
    }

    fun sendCompetencyTestCompletedEvent() {
        tracker.sendAction(COMPETENCIES_COMPLETE_EVENT)
    }

    fun sendCompetencyTestTimeLeftEvent() {
        tracker.sendAction(COMPETENCIES_TIME_LEFT_EVENT)
    }

    fun sendCompetencyDetailsSkillsListOpenEvent() {
        tracker.sendAction(COMPETENCIES_SKILLS_LIST_BTN)
    }

    /**
     * Sent when a competency test loads with no questions or answers, separately from the empty
     * case reported just below.
     */
    fun sendProfTestLoadNoQuestionsOrAnswersEvent() {
        tracker.sendAction(COMPETENCIES_LOAD_NO_QUESTIONS_OR_ANSWERS)
    }

    fun sendProfTestEmptyQuestionsOrAnswersEvent() {
        tracker.sendAction(COMPETENCIES_EMPTY_QUESTIONS_OR_ANSWERS)
    }

    /**
     * Every action string the service sends; each string is used by exactly one send method, and
     * the prefix tells whether it came from a test or a competency test.
     */
    companion object {
        const val TESTS_OPEN_TEST_BTN = "tests_open_test_btn"
        const val TESTS_START_TEST_BTN = "tests_start_test_btn"
        const val TESTS_DOWNLOAD_CONTENT_BTN = "tests_download_content_btn"
        const val TESTS_DELETE_CONTENT_BTN = "tests_delete_content_btn"
        const val TESTS_ADD_TO_FAVORITE_ACTION = "tests_add_to_favorite_action"
        const val TESTS_EMPTY_QUESTIONS_OR_ANSWERS = "tests_empty_questions_or_answers"
        const val TESTS_INTERRUPT_EVENT = "tests_interrupt_event"
        const val TESTS_BREAK_BTN = "tests_break_btn"
        const val TESTS_COMPLETE_BTN = "tests_complete_btn"
        const val TESTS_TIME_LEFT_EVENT = "tests_time_left_event"
        const val TESTS_ANSWER_DETAILS_BTN = "tests_answer_details_btn"
        const val COMPETENCIES_OPEN_TEST = "competencies_open_test"
        const val COMPETENCIES_START_TEST_BTN = "competencies_start_test_btn"
        const val COMPETENCIES_ADD_TO_FAVORITE_ACTION = "competencies_add_to_favorite_action"
        const val COMPETENCIES_INTERRUPT_EVENT = "competencies_interrupt_event"
        const val COMPETENCIES_BREAK_BTN = "competencies_break_btn"
        const val COMPETENCIES_COMPLETE_EVENT = "competencies_complete_event"
        const val COMPETENCIES_TIME_LEFT_EVENT = "competencies_time_left_event"
        const val COMPETENCIES_SKILLS_LIST_BTN = "competencies_skills_list_btn"
        const val COMPETENCIES_LOAD_NO_QUESTIONS_OR_ANSWERS = "competencies_load_no_questions_or_answers"
        const val COMPETENCIES_EMPTY_QUESTIONS_OR_ANSWERS = "competencies_empty_questions_or_answers"
    }
}
