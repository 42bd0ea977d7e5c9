/*
 * Builds the tasks deeplink string from formatter arguments: the tab path segment first, then the
 * optional task id, then the single-screen query flag when requested.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class TasksFormatter : RouterFormatter<TasksFormatterArguments>() {

    override fun formatArguments(data: TasksFormatterArguments, url: Url): String {
        when (data.tab) {
            WebUrlConsts.Tab.TASKS -> url.addPathSegment("tasks")
            WebUrlConsts.Tab.HISTORY -> url.addPathSegment("history")
        }
        // A null task id adds no segment and leaves only the tab path.
        data.taskId?.let {
            url.addPathSegment(it.toString())
        }
        if (data.singleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }
        return url.stringUrl
    }

}
