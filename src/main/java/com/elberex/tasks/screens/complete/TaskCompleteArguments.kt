/*
 * Carries the task id and the task data given to the task completion screen.
 */
package com.elberex.tasks.screens.complete

import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto

class TaskCompleteArguments(
    val id: Int,
    val task: TaskDto
) : ScreenArguments
