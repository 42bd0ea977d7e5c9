/*
 * Records My Team screen interactions by passing fixed action names to a shared AnalyticManager.
 * The manager is looked up once from the application's assembly when an instance is built. Each
 * public method is a one-line call that forwards one constant from the companion object to
 * sendAction. No other state is kept, so the methods can be called in any order and any number of
 * times, and each call sends the same name again.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class MyTeamAnalyticService {

    /**
     * Resolved while the object is constructed, so the application returned by
     * BaseApp.getApplication() and its assembly must already be set up before this service is
     * created; that single AnalyticManager reference then serves every send method below.
     */
    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Every method here uses an expression body, so its return type is whatever sendAction
     * returns; changing that signature changes the type of all these methods as well.
     */
    fun sendUsersTabOpenEvent() = tracker.sendAction(USERS_TAB)

    fun sendMaterialsTabOpenEvent() = tracker.sendAction(MATERIALS_TAB)

    fun sendReportListClickEvent() = tracker.sendAction(REPORT_LIST)

    fun sendReportActivityClickEvent() = tracker.sendAction(REPORT_ACTIVITY)

    fun sendReportProgressLearningClickEvent() = tracker.sendAction(REPORT_PROGRESS)

    fun sendReportTestAVGClickEvent() = tracker.sendAction(REPORT_TEST_AVG_SCORE)

    fun sendReportTestTotalClickEvent() = tracker.sendAction(REPORT_TEST_TOTAL_SCORE)

    fun sendReportUserClickEvent() = tracker.sendAction(REPORT_USER)

    fun sendReportMaterialClickEvent() = tracker.sendAction(REPORT_MATERIAL)

    fun sendSearchEvent() = tracker.sendAction(SEARCH)

    fun sendSubsidiaryManagerClickEvent() = tracker.sendAction(SUBSIDIARY_MANAGER_VIEW)

    fun sendEmployeeOpenEvent() = tracker.sendAction(EMPLOYEE_VIEW)

    fun sendGiveBadgeEvent() = tracker.sendAction(GIVE_BADGE)

    fun sendCancelBadgeEvent() = tracker.sendAction(CANCEL_BADGE)

    fun sendTestDetailsOpenEvent() = tracker.sendAction(TEST_DETAILS)

    fun sendMaterialListMaterialTestClickEvent() = tracker.sendAction(TEST_VIEW)

    /**
     * The material-list handlers send names that differ from their method names: an interview
     * click sends SURVEY_VIEW, and a learning-program click sends VIEW, whose value carries the lj
     * prefix shared with DETAILS_CELL.
     */
    fun sendMaterialListMaterialInterviewClickEvent() = tracker.sendAction(SURVEY_VIEW)

    fun sendMaterialListMaterialEventClickEvent() = tracker.sendAction(EVENT_VIEW)

    fun sendMaterialListMaterialLearningProgramClickEvent() = tracker.sendAction(VIEW)

    /**
     * Sends DETAILS_CELL, the one value in this set that contains cell where the others contain
     * btn.
     */
    fun sendProgramDetailsOpenEvent() = tracker.sendAction(DETAILS_CELL)

    fun sendDetailsUnavailableTryOpenEvent() = tracker.sendAction(DETAILS_UNAVAILABLE)

    fun sendUserFilterClickEvent() = tracker.sendAction(USER_FILTER)

    fun sendUserFilterFormClickEvent() = tracker.sendAction(USER_FILTER_FORM)

    fun sendUserFilterGroupClickEvent() = tracker.sendAction(USER_FILTER_GROUP)

    fun sendUserFilterSearchEvent() = tracker.sendAction(USER_FILTER_SEARCH)

    fun sendGiveBadgeHierarchyEvent() = tracker.sendAction(GIVE_BADGE_HIERARCHY)

    fun sendCancelBadgeHierarchyEvent() = tracker.sendAction(CANCEL_BADGE_HIERARCHY)

    fun sendAddEmployeeToFavoriteEvent() = tracker.sendAction(EMPLOYEE_ADD_TO_FAVORITE)

    fun sendReportActivityFilterEvent() = tracker.sendAction(REPORT_ACTIVITY_FILTER)

    fun sendReportProgressFilterEvent() = tracker.sendAction(REPORT_PROGRESS_FILTER)

    fun sendReportAvgScoreFilterEvent() = tracker.sendAction(REPORT_AVG_SCORE_FILTER)

    /**
     * Both filter-change methods send values ending in filter_btn; the employee variant's value is
     * built on user_materials rather than employee.
     */
    fun sendFilterEmployeeMaterialsChanged() = tracker.sendAction(FILTER_EMPLOYEE_MATERIALS_CHANGED)

    fun sendFilterMaterialsChanged() = tracker.sendAction(FILTER_MATERIALS_CHANGED)


    /**
     * Named companion that holds the action names as compile-time constants. Kotlin inlines const
     * val values into their callers, so after a string is changed every module that reads it must
     * be recompiled. From then on the new string is what sendAction receives.
     */
    companion object MyTeamAnalytic {
        const val USERS_TAB = "myteam_users_tab_btn"
        const val MATERIALS_TAB = "myteam_materials_tab_btn"
        const val REPORT_LIST = "myteam_report_list_btn"
        const val REPORT_ACTIVITY = "myteam_report_activity_btn"
        const val REPORT_PROGRESS = "myteam_report_progress_btn"
        const val REPORT_TEST_AVG_SCORE = "myteam_report_test_avg_score_btn"
        const val REPORT_TEST_TOTAL_SCORE = "myteam_report_test_total_result_btn"
        const val REPORT_USER = "myteam_report_user_btn	"
        const val REPORT_MATERIAL = "myteam_report_material_btn"
        const val SEARCH = "myteam_search_btn"
        const val SUBSIDIARY_MANAGER_VIEW = "myteam_subsidiary_manager_view_btn"
        const val EMPLOYEE_VIEW = "myteam_employee_view_btn"
        const val GIVE_BADGE = "myteam_give_badge_btn"
        const val CANCEL_BADGE = "myteam_cancel_badge_btn"
        const val TEST_DETAILS = "myteam_test_details_btn"
        const val TEST_VIEW = "myteam_test_view_btn"
        const val SURVEY_VIEW = "myteam_survey_view_btn"
        const val EVENT_VIEW = "myteam_event_view_btn"
        const val VIEW = "myteam_lj_view_btn"
        const val DETAILS_CELL = "myteam_lj_details_cell"
        const val DETAILS_UNAVAILABLE = "myteam_details_unavailable_btn"
        const val USER_FILTER = "myteam_user_filter_btn"
        const val USER_FILTER_FORM = "myteam_user_filter_form_btn"
        const val USER_FILTER_GROUP = "myteam_user_filter_group_btn"
        const val USER_FILTER_SEARCH = "myteam_user_filter_search_btn"
        const val GIVE_BADGE_HIERARCHY = "myteam_give_badge_hierarchemployee_btn"
        const val CANCEL_BADGE_HIERARCHY = "myteam_cancel_badge_hierarchemployee_btn"
        const val EMPLOYEE_ADD_TO_FAVORITE = "myteam_employee_add_to_favorite_btn"
        const val REPORT_ACTIVITY_FILTER = "myteam_report_activity_filter_btn"
        const val REPORT_PROGRESS_FILTER = "myteam_report_progress_filter_btn"
        const val REPORT_AVG_SCORE_FILTER = "myteam_report_test_avg_score_filter_btn"
        const val FILTER_EMPLOYEE_MATERIALS_CHANGED = "myteam_user_materials_filter_btn"
        const val FILTER_MATERIALS_CHANGED = "myteam_materials_filter_btn"
    }
}
