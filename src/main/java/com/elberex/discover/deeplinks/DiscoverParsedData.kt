package com.elberex.discover.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData

/**
 * A commentId is only set when a videoId is set.
 */
class DiscoverParsedData(
        deeplink: Deeplink,
        // null if it is/will be index page
        val videoId: Int? = null,
        val commentId: Int? = null
) : ParsedData(deeplink)
