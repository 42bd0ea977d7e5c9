/*
 * Reads a learning-program deeplink by pulling its segments one after another, so each read
 * consumes a segment and the order of reads matters. The first segment picks the program or
 * category branch. Any other first segment returns data with all ids null.
 */
package com.elberex.learningprograms.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_CATEGORY
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_COMMENTS
import com.elberex.learningprograms.deeplinks.WebUrlConsts.SEGMENT_PROGRAM

class LearningProgramParser : LinkParser<LearningProgramParsedData> {
    override fun parse(deeplink: Deeplink): LearningProgramParsedData {
        val type = deeplink.nextSegmentOrNull

        var id: Int? = null
        var categoryId: Int? = null
        var commentId: Int? = null

        if (type == SEGMENT_PROGRAM) {
            // Each id segment goes through toInt, so a non-numeric one throws
            // NumberFormatException out of parse.
            id = deeplink.nextSegmentOrNull?.toInt()
            val next = deeplink.nextSegmentOrNull
            // A comment id is read only when comments follows the program id; a "-1" segment gives
            // commentId -1.
            if (next == SEGMENT_COMMENTS) {
                deeplink.nextSegmentOrNull?.let {
                    commentId = it.toInt()
                }
            }
        } else if (type == SEGMENT_CATEGORY) {
            deeplink.nextSegmentOrNull?.let {
                categoryId = it.toInt()
            }
        }

        return LearningProgramParsedData(
                deeplink = deeplink,
                learningProgramId = id,
                categoryId = categoryId,
                commentId = commentId
        )
    }
}
