/*
 * Turns app deeplinks of the video kind into discover web URLs under webUrl. A "video/{int}" link
 * becomes type/configId/video/{id}, with a comments part added when asked. A bare "video" link
 * becomes the index path. Unless the app was killed, a single-screen or clear-stack query is also
 * added.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class DiscoverUrlConverter : UrlConverter("discovers") {
    /**
     * Only the "video" segment is handled by this converter.
     */
    override fun forType(segment: String?): Boolean {
        return segment == VIDEO
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var result: Url? = null
        if (url.like("video/{int}")) {
            result = Url(webUrl).apply {
                addPathSegments(
                    type,
                    supportConfiguration?.id.toString(),
                    VIDEO,
                    url.pathSegments[1]
                )
                // Example: "video/42?target=comments" with no commentId gives
                // type/configId/video/42/comments/-1.
                if (url.queries[TARGET_QUERY] == COMMENTS_VALUE) {
                    addPathSegments(COMMENTS_VALUE, url.queries[COMMENT_ID_QUERY]
                            ?: WebUrlConsts.SEGMENT_LAST_COMMENT_ID)
                }
                // After a cold start (KILLED_APP) no single-screen query is added.
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        } else if (url.like(VIDEO)) {
            result = Url(webUrl).apply {
                addPathSegments(type, supportConfiguration?.id.toString())
                if (state != ApplicationState.KILLED_APP) {
                    addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
                }
            }
        }
        // Null for any link matching neither pattern.
        return result
    }

    companion object {
        private const val VIDEO = "video"
        private const val TARGET_QUERY = "target"
        private const val COMMENTS_VALUE = "comments"
        private const val COMMENT_ID_QUERY = "commentId"
    }
}
