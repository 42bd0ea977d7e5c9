/*
 * Result of MyTeamParser: tab, optional badges action and optional user and manager ids read from
 * a deep link.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class MyTeamParsedData(
    deeplink: Deeplink,
    val tab: WebUrlConsts.Tab? = null,
    val action: WebUrlConsts.Action? = null,
    val userId: Int? = null,
    val managerId: Int? = null,
) : ParsedData(deeplink)
