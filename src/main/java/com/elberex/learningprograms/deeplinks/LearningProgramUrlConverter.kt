/*
 * Rewrites app links whose first segment is lp or learning-programs into web links under the
 * learning_programs type, and returns null when no pattern matches. Each branch copies numeric
 * segments into the new path. Unless the app state is KILLED_APP, each branch also adds either the
 * single-screen query or the clear-stack query.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class LearningProgramUrlConverter : UrlConverter("learning_programs") {
    companion object {
        const val LEARNING_PROGRAMS_SECTION = "lp"
        const val OLD_LEARNING_PROGRAMS_SECTION = "learning-programs"
        const val TARGET_QUERY = "target"
        const val COMMENTS_VALUE = "comments"
        const val COMMENT_ID_QUERY = "commentId"
    }

    /**
     * Accepts the short section, the older section name and the type itself.
     */
    override fun forType(segment: String?): Boolean = listOf(LEARNING_PROGRAMS_SECTION, OLD_LEARNING_PROGRAMS_SECTION, type).contains(segment)

    override fun convert(url: Url, state: ApplicationState): Url? {

        var converted: Url? = null

        // For /lp/7/12 the path becomes learning_programs/7/program/12. pathSegments[0] is the
        // section, so indexes 1 and 2 hold the two numbers.
        if (url.like("/$LEARNING_PROGRAMS_SECTION/{int}/{int}")) {
            converted = Url(webUrl).apply {
                addPathSegments(
                        type,
                        url.pathSegments[1],
                        WebUrlConsts.SEGMENT_PROGRAM,
                        url.pathSegments[2]
                )
                if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                    // Without a commentId query the last-comment marker "-1" is used, giving a
                    // path ending in program/12/comments/-1.
                    val commentId = url.queries[COMMENT_ID_QUERY] ?: WebUrlConsts.SEGMENT_LAST_COMMENT_ID
                    addPathSegments(COMMENTS_VALUE, commentId)
                }
                if (state != ApplicationState.KILLED_APP)
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        } else if (url.like("/$LEARNING_PROGRAMS_SECTION/{int}")) {
            converted = Url(webUrl).apply {
                addPathSegments(
                        type,
                        url.pathSegments[1]
                )
                if (state != ApplicationState.KILLED_APP)
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("/$OLD_LEARNING_PROGRAMS_SECTION/{int}")) {
            converted = Url(webUrl).apply {
                addPathSegments(
                        type,
                        supportConfiguration?.id.toString(),
                        WebUrlConsts.SEGMENT_PROGRAM,
                        url.pathSegments[1]
                )
                if (state != ApplicationState.KILLED_APP)
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        } else if (url.like("/$OLD_LEARNING_PROGRAMS_SECTION")) {
            converted = Url(webUrl).apply {
                addPathSegments(
                        type,
                        supportConfiguration?.id.toString()
                )
                if (state != ApplicationState.KILLED_APP)
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }

        return converted
    }
}
