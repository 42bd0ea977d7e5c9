/*
 * Holds an optional image and a description text for the task info sheet.
 */
package com.elberex.tasks.screens.details_info

import com.elberex.commonresources.data.api.Image
import com.elberex.screens.ScreenArguments

class TasksDetailsInfoArguments(
        val image: Image?,
        val description: String
) : ScreenArguments {
}
