/*
 * Parses a discover deeplink whose path reads video/{videoId}/comments/{commentId} into a
 * DiscoverParsedData, leaving each id null when its part is absent.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class DiscoverParser : LinkParser<DiscoverParsedData> {
    override fun parse(deeplink: Deeplink): DiscoverParsedData =
            deeplink.run {
                var videoId: Int? = null
                var commentId: Int? = null
                if (nextSegmentOrNull == WebUrlConsts.SEGMENT_VIDEO) {
                    // toInt throws NumberFormatException on a non-numeric segment.
                    videoId = nextSegmentOrNull?.toInt()
                    if (nextSegmentOrNull == WebUrlConsts.SEGMENT_COMMENTS) {
                        // The comment id "-1" (SEGMENT_LAST_COMMENT_ID) parses to -1.
                        commentId = nextSegmentOrNull?.toInt()
                    }
                }
                DiscoverParsedData(deeplink, videoId, commentId)
            }
}
