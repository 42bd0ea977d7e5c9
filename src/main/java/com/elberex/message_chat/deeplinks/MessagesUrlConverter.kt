/*
 * Rewrites app-scheme "messages" links into web URLs for the feed, contacts or messages tab. Path
 * segments are built from the query parameters in the order that MessagesParser reads them back.
 * Whether a stack-related query is added depends on the ApplicationState. Links matching no
 * pattern give null.
 */
package com.elberex.message_chat.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_CONTACTS
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_EMPTY_ID
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_FEED
import com.elberex.message_chat.deeplinks.WebUrlConsts.SEGMENT_MESSAGES

class MessagesUrlConverter : UrlConverter(MESSAGES) {

    companion object {
        private const val MESSAGES = "messages"

        private const val TARGET_QUERY = "target"
        private const val COMMENT_ID_QUERY = "commentId"
        private const val POST_ID_QUERY = "postId"
        private const val COMMENTS_VALUE = "comments"
    }

    override fun forType(segment: String?): Boolean = segment == MESSAGES

    /**
     * The feed pattern is tested before the bare "messages" pattern. A match that reaches none of
     * the branches leaves resultUrl null.
     */
    override fun convert(url: Url, state: ApplicationState): Url? {
        var resultUrl: Url? = null

        if (url.like("$MESSAGES/$SEGMENT_FEED")) {
            resultUrl = Url(webUrl)
            // Segment order is type, support configuration id, then tab, and the post id must come
            // next for the parser.
            resultUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_FEED)
            // A missing postId becomes "-1". For example,
            // messages/feed?postId=7&target=comments&commentId=3 ends in feed/7/comments/3.
            resultUrl.addPathSegments(url.queries[POST_ID_QUERY] ?: SEGMENT_EMPTY_ID)

            val target = url.queries[TARGET_QUERY]
            if (target == COMMENTS_VALUE) {
                resultUrl.addPathSegments(
                    SEGMENT_COMMENTS,
                    url.queries[COMMENT_ID_QUERY] ?: SEGMENT_EMPTY_ID
                )
            }

            // No module query is added for a killed app. Otherwise, any target gives
            // QUERY_IS_SINGLE_SCREEN and no target gives QUERY_CLEAR_STACK.
            if (state != ApplicationState.KILLED_APP) {
                val moduleQuery =
                    if (target != null) WebUrlConsts.QUERY_IS_SINGLE_SCREEN else WebUrlConsts.QUERY_CLEAR_STACK
                resultUrl.addQuery(moduleQuery, true)
            }
        } else if (url.like("$MESSAGES/support")) {
            // The support link ignores all queries and always maps to the contacts tab, adding
            // clear-stack unless the app was killed.
            resultUrl = Url(webUrl)
            resultUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_CONTACTS)

            if (state != ApplicationState.KILLED_APP) {
                resultUrl.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        } else if (url.like("$MESSAGES/news") || url.like(MESSAGES)) {
            resultUrl = Url(webUrl)
            resultUrl.addPathSegments(type, supportConfiguration?.id.toString(), SEGMENT_MESSAGES)
            resultUrl.addPathSegments(url.queries[POST_ID_QUERY] ?: SEGMENT_EMPTY_ID)

            val target = url.queries[TARGET_QUERY]
            if (target == COMMENTS_VALUE) {
                resultUrl.addPathSegments(
                    SEGMENT_COMMENTS,
                    url.queries[COMMENT_ID_QUERY] ?: SEGMENT_EMPTY_ID
                )
            }

            if (state != ApplicationState.KILLED_APP) {
                val moduleQuery =
                    if (target != null) WebUrlConsts.QUERY_IS_SINGLE_SCREEN else WebUrlConsts.QUERY_CLEAR_STACK
                resultUrl.addQuery(moduleQuery, true)
            }
        }

        return resultUrl
    }
}
