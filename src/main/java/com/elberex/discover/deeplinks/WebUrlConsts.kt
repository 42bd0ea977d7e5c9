/*
 * Path segment names shared by the discover formatter, parser and URL converter; "-1" fills the
 * comment id slot when no commentId is given.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {

    const val SEGMENT_VIDEO = "video"
    const val SEGMENT_COMMENTS = "comments"
    const val SEGMENT_LAST_COMMENT_ID = "-1"

}
