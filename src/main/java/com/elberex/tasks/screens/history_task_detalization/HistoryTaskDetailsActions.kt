/*
 * Declares four string action keys for the history task details screen, as companion-object
 * compile-time constants.
 */
package com.elberex.tasks.screens.history_task_detalization

class HistoryTaskDetailsActions {

    companion object {
        const val ACTION_MULTIPLE_CHOICE = "action_multiple_choice"
        const val ACTION_FILE = "action_file"
        const val ACTION_IMAGE = "action_image"
        const val ACTION_SCROLL_BACK = "action_scroll_back"
    }
}
