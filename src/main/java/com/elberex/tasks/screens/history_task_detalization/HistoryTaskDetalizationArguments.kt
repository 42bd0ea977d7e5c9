/*
 * Carries the task id and title handed to the history detail screen.
 */
package com.elberex.tasks.screens.history_task_detalization

import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class HistoryTaskDetalizationArguments @Inject constructor(
    val id: Int,
    val title: String
) : ScreenArguments
