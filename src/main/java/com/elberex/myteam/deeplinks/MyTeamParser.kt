/*
 * Splits a team deep link into MyTeamParsedData: the materials tab, or the users tab with optional
 * user and manager ids and a badges action.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser

class MyTeamParser : LinkParser<MyTeamParsedData> {

    override fun parse(deeplink: Deeplink): MyTeamParsedData {
        var action: WebUrlConsts.Action? = null

        val segment = deeplink.getNextSegmentOrNull()
        // Non-numeric manager values become null.
        val manager = deeplink.getQueryOrNull("manager")?.toIntOrNull()
        return if (segment == "materials") {
            MyTeamParsedData(deeplink, tab = WebUrlConsts.Tab.MATERIALS)
        } else {
            val userId = deeplink.getNextSegmentOrNull()?.toIntOrNull()
            val secondSegment = deeplink.getNextSegmentOrNull()
            if (secondSegment == "badges") {
                action = WebUrlConsts.Action.BADGES
            }
            MyTeamParsedData(
                deeplink,
                tab = WebUrlConsts.Tab.USERS,
                action = action,
                userId = userId,
                managerId = manager
            )
        }
    }

}
