/*
 * Holds ProfileParser's result: the deeplink plus the page and nextPage it selected. Both stay
 * null when nothing matched.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

class ProfileParsedData(
    deeplink: Deeplink,
    val page: ProfilePage? = null,
    val nextPage: ProfilePage? = null
) : ParsedData(deeplink)
