/*
 * Turns a tasks deeplink into a tab and an optional task id through two successive segment reads.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class TasksParser : LinkParser<TasksParsedData> {

    override fun parse(deeplink: Deeplink): TasksParsedData {
        // Only an exact "history" picks the history tab; a missing or any other segment falls back
        // to tasks.
        val tab = if ("history" == deeplink.nextSegmentOrNull) WebUrlConsts.Tab.HISTORY else WebUrlConsts.Tab.TASKS
        val taskId = deeplink.nextSegmentOrNull?.toIntOrNull()
        return TasksParsedData(deeplink, tab, taskId)
    }

}
