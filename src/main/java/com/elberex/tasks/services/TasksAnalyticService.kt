/*
 * Sends user-interface analytics events for the tasks screens, each public method forwarding one
 * fixed action name to a shared AnalyticManager. The manager is looked up once, when the service
 * is constructed, from the running application's assembly. Four GPS-prompt methods also attach the
 * task name as a "content_name" attribute; every other method sends the bare action name. The
 * event strings sent are the values of the companion-object constants, so analytics reports group
 * events by those values.
 */
package com.elberex.tasks.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.Attribute
import javax.inject.Singleton

@Singleton
class TasksAnalyticService {
    /**
     * Resolved during construction, so BaseApp.getApplication() must already return an initialized
     * application with an AnalyticManager registered before this service is first created. Every
     * send method then reuses this one instance.
     */
    private val tracker: AnalyticManager = BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * Each method maps one user interaction to one constant, so renaming a method or a constant
     * leaves the recorded event unchanged; only editing a constant's string value does that.
     */
    fun sendTasksOpenEvent() {
        tracker.sendAction(TASKS_MENU_BTN)
    }

    fun sendTaskDetailsOpenEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_CELL)
    }

    fun sendTaskDescriptionOpenEvent() {
        tracker.sendAction(TASKS_VIEW_DESCRIPTION_BTN)
    }

    fun sendScanOpenClickEvent() {
        tracker.sendAction(TASKS_SCAN_OPEN_BTN)
    }

    fun sendScanSuccessEvent() {
        tracker.sendAction(TASKS_SCAN_SUCCESS_EVENT)
    }

    fun sendAnswerSendEvent() {
        tracker.sendAction(TASKS_SEND_ANSWER_BTN)
    }

    fun sendRunTaskAgainEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_AGAIN_BTN)
    }

    fun sendHistoryAnswersOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_TAB_BTN)
    }

    fun sendAnswersDetailsOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_ANSWER_CELL)
    }

    fun sendRunTaskAgainFromHistoryEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_TASK_AGAIN_BTN)
    }

    fun sendTaskAddToFavoriteAction() {
        tracker.sendAction(TASK_ADD_TO_FAVORITE_ACTION)
    }

    fun sendTasksExpiredLimitOpenEvent() {
        tracker.sendAction(TASKS_VIEW_EXPIRED_LIMIT_BTN)
    }

    /**
     * The attribute key "content_name" is repeated literally in four methods and should stay
     * identical across them, so the events can be filtered by task in the same way. The taskName
     * is passed through unchanged, including an empty string.
     */
    fun sendAskGpsCancelEvent(taskName: String) {
        tracker.sendAction(TASKS_ASK_GPS_CANCEL_BTN, Attribute("content_name", taskName))
    }

    fun sendAskGpsSwitchonEvent(taskName: String) {
        tracker.sendAction(TASKS_ASK_GPS_SWITCHON_BTN, Attribute("content_name", taskName))
    }

    fun sendAskGpsWindowEvent(taskName: String) {
        tracker.sendAction(TASKS_ASK_GPS_WINDOW, Attribute("content_name", taskName))
    }

    fun sendGeolocationFakeEvent(taskName: String) {
        tracker.sendAction(TASKS_GEOLOCATION_FAKE, Attribute("content_name", taskName))
    }

    /**
     * The six GPS-switched-off methods form a grid: three moments (on start, at picture, while
     * sending) times two choices (settings or exit). Each cell has its own constant.
     */
    fun sendActionSwitchOffGpsOnStartSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsAtPictureSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsWhileSendingTaskSettingsEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN)
    }

    fun sendActionSwitchOffGpsOnStartExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN)
    }

    fun sendActionSwitchOffGpsAtPictureExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN)
    }

    fun sendActionSwitchOffGpsWhileSendingExitEvent() {
        tracker.sendAction(TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN)
    }

    /**
     * The access-denied pair follows the same settings-or-exit split as the GPS group, but without
     * a moment qualifier.
     */
    fun sendActionAccessDeniedSettingsEvent() {
        tracker.sendAction(TASKS_ACCESS_DENIED_SETTINGS_BTN)
    }

    fun sendActionAccessDeniedExitEvent() {
        tracker.sendAction(TASKS_ACCESS_DENIED_EXIT_BTN)
    }

    /**
     * The two methods below report that a window was shown, not that a button was pressed,
     * matching the "_window" suffix of their values.
     */
    fun sendActionServerNotRespondingWindowEvent() {
        tracker.sendAction(TASKS_SERVER_NOT_RESPONDING_WINDOW)
    }

    fun sendActionNoGeolocationDataWindowEvent() {
        tracker.sendAction(TASKS_NO_GEOLOCATION_DATA_WINDOW)
    }

    /**
     * Expand and collapse are sent as separate actions rather than one toggle event carrying a
     * state attribute.
     */
    fun sendActionExpandAnswerCommentEvent() {
        tracker.sendAction(TASKS_HISTORY_ANSWER_COMMENT_SHOW)
    }

    fun sendActionCollapseAnswerCommentEvent() {
        tracker.sendAction(TASKS_HISTORY_ANSWER_COMMENT_HIDE)
    }

    /**
     * The task-list and history-list filters use distinct constants, so the two screens can be
     * counted apart.
     */
    fun sendActionFilterFromTaskList() {
        tracker.sendAction(TASKS_VIEW_FILTER)
    }

    fun sendActionFilterFromHistoryList() {
        tracker.sendAction(TASKS_HISTORY_VIEW_FILTER)
    }

    companion object {
        const val TASKS_MENU_BTN = "tasks_menu_btn"
        const val TASKS_HISTORY_TAB_BTN = "tasks_history_tab_btn"
        const val TASKS_VIEW_TASK_CELL = "tasks_view_task_cell"
        const val TASKS_VIEW_DESCRIPTION_BTN = "tasks_view_description_btn"
        const val TASKS_SCAN_OPEN_BTN = "tasks_scan_open_btn"
        const val TASKS_SCAN_SUCCESS_EVENT = "tasks_scan_success_event"
        const val TASKS_SEND_ANSWER_BTN = "tasks_send_answer_btn"
        const val TASKS_VIEW_TASK_AGAIN_BTN = "tasks_view_task_again_btn"
        const val TASKS_HISTORY_VIEW_ANSWER_CELL = "tasks_history_view_answer_cell"
        const val TASKS_HISTORY_VIEW_TASK_AGAIN_BTN = "tasks_history_view_task_again_btn"
        /**
         * The constant name and its string differ in wording: the value sent is
         * "tasks_add_to_favorite_btn".
         */
        const val TASK_ADD_TO_FAVORITE_ACTION = "tasks_add_to_favorite_btn"
        const val TASKS_VIEW_EXPIRED_LIMIT_BTN = "tasks_view_expired_limit_btn"
        const val TASKS_ASK_GPS_CANCEL_BTN = "tasks_ask_gps_cancel_btn"
        const val TASKS_ASK_GPS_SWITCHON_BTN = "tasks_ask_gps_switchon_btn"
        const val TASKS_ASK_GPS_WINDOW = "tasks_ask_gps_window"
        const val TASKS_GEOLOCATION_FAKE = "tasks_geolocation_fake"

        /**
         * In the values, "switch_off" from the constant names is omitted. The WHILE_SENDING names
         * map to "on_sending_task" in the strings, so a search by value needs the string, not the
         * name.
         */
        const val TASKS_SWITCH_OFF_GPS_ON_START_SETTINGS_BTN =
                "tasks_gps_on_start_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_SETTINGS_BTN =
                "tasks_gps_at_picture_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_TASK_SETTINGS_BTN =
                "tasks_gps_on_sending_task_settings_btn"
        const val TASKS_SWITCH_OFF_GPS_ON_START_EXIT_BTN =
                "tasks_gps_on_start_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_AT_PICTURE_EXIT_BTN =
                "tasks_gps_at_picture_exit_btn"
        const val TASKS_SWITCH_OFF_GPS_WHILE_SENDING_EXIT_BTN =
                "tasks_gps_on_sending_task_exit_btn"
        const val TASKS_ACCESS_DENIED_SETTINGS_BTN =
                "tasks_access_denied_settings_btn"
        const val TASKS_ACCESS_DENIED_EXIT_BTN =
                "tasks_access_denied_exit_btn"
        const val TASKS_SERVER_NOT_RESPONDING_WINDOW =
                "tasks_server_not_responding_window"
        const val TASKS_NO_GEOLOCATION_DATA_WINDOW =
                "tasks_no_geolocation_data_window"
        /**
         * The values shorten "comment" to "cmnt", while the constant names keep the full word.
         */
        const val TASKS_HISTORY_ANSWER_COMMENT_SHOW =
                "tasks_history_view_answer_cmnt_show_btn"
        const val TASKS_HISTORY_ANSWER_COMMENT_HIDE =
                "tasks_history_view_answer_cmnt_hide_btn"
        const val TASKS_VIEW_FILTER = "tasks_view_filter"
        const val TASKS_HISTORY_VIEW_FILTER = "tasks_history_view_filter"
    }
}
