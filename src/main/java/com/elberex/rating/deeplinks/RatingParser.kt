/*
 * Turns a rating deeplink into RatingData, taking a badge id from a badges path and the user id
 * from the user_id query.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class RatingParser : LinkParser<RatingData> {
    override fun parse(deeplink: Deeplink): RatingData {
        val segment = deeplink.nextSegmentOrNull
        if(segment != null && segment == "badges") {
            // toInt throws NumberFormatException on a non-numeric segment; a missing segment gives
            // null.
            val badgeId = deeplink.nextSegmentOrNull?.toInt()
            if(badgeId != null)
                return RatingData(deeplink, badgeId, deeplink.getQueryOrNull("user_id")?.toInt())
        }
        // Any other path, or badges without an id, keeps only the user id; ?user_id=7 gives userId
        // 7 and no badge.
        return RatingData(deeplink, userId = deeplink.getQueryOrNull("user_id")?.toInt())
    }
}
