/*
 * Arguments for the tasks formatter; the defaults give the tasks tab with no task id and no
 * single-screen flag.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.RouterFormatterArguments

class TasksFormatterArguments(
        moduleId: Int,
        val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.TASKS,
        val taskId: Int? = null,
        val singleScreen: Boolean = false
) : RouterFormatterArguments(moduleId)
