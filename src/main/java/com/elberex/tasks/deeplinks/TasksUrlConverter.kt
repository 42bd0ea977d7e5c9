/*
 * Maps incoming tasks URLs onto web URLs under webUrl, built as type, then the support
 * configuration id, then a tab and an optional id. Patterns are tried in order and the first match
 * wins; a URL that matches none returns null. Query flags are added only when the app was not
 * killed.
 */
package com.elberex.tasks.deeplinks

import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class TasksUrlConverter : UrlConverter(TASKS) {

    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    /**
     * Claims only the exact "tasks" segment; null or any other value returns false.
     */
    override fun forType(segment: String?): Boolean {
        return segment == TASKS
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        return when {
            url like "tasks/history" -> {
                Url(webUrl).apply {
                    // A null support configuration becomes the literal text "null" through
                    // toString.
                    addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            "history"
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }

            // An answer link opens under history with the answer id, e.g. tasks/5/answers/9 yields
            // .../history/9 and drops the task id 5.
            url like "tasks/{int}/answers/{int}" -> {
                Url(webUrl).apply {
                    addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            "history",
                            url.pathSegments[3]
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }

            // e.g. tasks/5 yields .../tasks/5, opened as a single screen.
            url like "tasks/{int}" -> {
                Url(webUrl).apply {
                    addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            TASKS,
                            url.pathSegments[1]
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                    }
                }
            }
            // The bare list link clears the stack, as the history link does, rather than opening a
            // single screen.
            url like "tasks" -> {
                Url(webUrl).apply {
                    addPathSegments(
                            type,
                            supportConfiguration?.id.toString(),
                            TASKS
                    )
                    if (state != ApplicationState.KILLED_APP) {
                        addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                    }
                }
            }
            else -> null
        }
    }

    companion object {
        private const val TASKS = "tasks"
    }

}
