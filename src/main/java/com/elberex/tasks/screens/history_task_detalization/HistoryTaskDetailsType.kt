/*
 * Holds string keys for the image, file, field value and multiple-choice kinds as compile-time
 * constants.
 */
package com.elberex.tasks.screens.history_task_detalization

class HistoryTaskDetailsType {

    companion object {
        const val TYPE_IMAGE = "image"
        const val TYPE_FILE = "file"
        const val FIELD_VALUE = "field_value"
        const val TYPE_MULTIPLE_CHOICE = "multiple_choice"
    }
}
