/*
 * Result of parsing a tasks deeplink: the chosen tab and the task id, which is null when absent.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class TasksParsedData constructor(
        deeplink: Deeplink,
        val tab: WebUrlConsts.Tab = WebUrlConsts.Tab.TASKS,
        val taskId: Int? = null
) : ParsedData(deeplink)
