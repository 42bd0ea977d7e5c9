/*
 * Sends one fixed analytics action name through AnalyticManager.sendAction for each user action on
 * the results screens. Every method is a one-line call with no arguments and no state other than
 * the tracker.
 */
package com.elberex.results

import com.elberex.core.services.analytics.AnalyticManager
import javax.inject.Inject

class ResultsAnalyticsService @Inject constructor(
    private val analyticTracker: AnalyticManager
) {

    /**
     * These strings are the exact names sent to the tracker, so renaming one changes the event
     * that gets recorded.
     */
    companion object {
        private const val LEARNING_TAB_OPEN = "myresults_learning_tab_open"
        private const val KPI_OPEN = "myresults_kpi_tab_open"
        private const val CERTIFICATES_OPEN = "myresults_certificates_tab_open"
        private const val FILTER_OPEN = "myresults_filter_btn"

        private const val COURSE_OPEN = "myresults_go_to_course_btn"
        private const val COURSE_RESULTS_OPEN = "myresults_view_course_stats_btn"

        private const val TEST_RESULTS_OPEN = "myresults_view_test_stats_btn"
        private const val TEST_OPEN = "myresults_go_to_test_btn"

        private const val SURVEY_RESULTS_OPEN = "myresults_view_survey_stats_btn"
        private const val SURVEY_OPEN = "myresults_go_to_survey_btn"

        private const val COMPETENCY_RESULTS_OPEN = "myresults_view_competency_test_stats_btn"
        private const val COMPETENCY_OPEN = "myresults_go_to_competency_test_btn"

        private const val LEARNING_PROGRAM_RESULTS_OPEN = "myresults_view_lj_stats_btn"
        private const val LEARNING_PROGRAM_OPEN = "myresults_go_to_lj_btn"

        /**
         * Unlike the other names, the KPI and certificate button names have no myresults_ prefix.
         */
        private const val KPI_ALL_ACTIONS_BTN = "kpi_all_actions_btn"
        private const val KPI_SPECIFIC_ACTIONS_BTN = "kpi_specific_actions_btn"
        private const val KPI_ACTIONS_DETAILS_BTN = "kpi_actions_details_btn"
        private const val KPI_SWITCH_TAB_BTN = "kpi_switch_tab_btn"
        private const val CERTIFICATE_OPEN_BTN = "certificate_open_btn"
        private const val CERTIFICATE_SHARE_BTN = "certificate_share_btn"
        private const val SORT_BTN = "myresults_sort_btn"

        private const val KPI_CONDITIONS_BTN = "myresults_kpi_accrual_conditions_btn"
    }

    /**
     * Sends the learning tab open name.
     */
    fun sendModuleOpenEvent() {
        analyticTracker.sendAction(LEARNING_TAB_OPEN)
    }

    fun sendKpiOpenEvent() {
        analyticTracker.sendAction(KPI_OPEN)
    }

    fun sendCertificatesOpenEvent() {
        analyticTracker.sendAction(CERTIFICATES_OPEN)
    }

    /**
     * Filter apply sends the name held in FILTER_OPEN, "myresults_filter_btn".
     */
    fun sendFilterApplyEvent() {
        analyticTracker.sendAction(FILTER_OPEN)
    }

    fun sendTestStatisticOpenEvent() {
        analyticTracker.sendAction(TEST_RESULTS_OPEN)
    }

    fun sendTestOpenEvent() {
        analyticTracker.sendAction(TEST_OPEN)
    }

    fun sendSurveyStatisticOpenEvent() {
        analyticTracker.sendAction(SURVEY_RESULTS_OPEN)
    }

    fun sendSurveyOpenEvent() {
        analyticTracker.sendAction(SURVEY_OPEN)
    }

    fun sendCompetencyStatisticOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_RESULTS_OPEN)
    }

    fun sendCompetencyOpenEvent() {
        analyticTracker.sendAction(COMPETENCY_OPEN)
    }

    /**
     * Learning program actions send the names with the lj infix.
     */
    fun sendLearningProgramStatisticOpenEvent() {
        analyticTracker.sendAction(LEARNING_PROGRAM_RESULTS_OPEN)
    }

    fun sendLearningProgramOpenEvent() {
        analyticTracker.sendAction((LEARNING_PROGRAM_OPEN))
    }

    /**
     * Sends the all-actions name, which is kept separate from the specific-actions name sent by
     * the next method.
     */
    fun sendKpiClickEvent() {
        analyticTracker.sendAction(KPI_ALL_ACTIONS_BTN)
    }

    fun sendKpiSpecificClickEvent() {
        analyticTracker.sendAction(KPI_SPECIFIC_ACTIONS_BTN)
    }

    fun sendKpiDetailsOpenEvent() {
        analyticTracker.sendAction(KPI_ACTIONS_DETAILS_BTN)
    }

    fun sendKpiTabSwitchEvent() {
        analyticTracker.sendAction(KPI_SWITCH_TAB_BTN)
    }

    /**
     * Opening a single certificate is a different event from opening the certificates tab, which
     * sendCertificatesOpenEvent sends.
     */
    fun sendCertificateOpenEvent() {
        analyticTracker.sendAction(CERTIFICATE_OPEN_BTN)
    }

    fun sendCertificateShareEvent() {
        analyticTracker.sendAction(CERTIFICATE_SHARE_BTN)
    }

    fun sendSortChangeEvent() {
        analyticTracker.sendAction(SORT_BTN)
    }

    /**
     * Sends the KPI accrual conditions name.
     */
    fun sendConditionsOpenEvent() {
        analyticTracker.sendAction(KPI_CONDITIONS_BTN)
    }
}
