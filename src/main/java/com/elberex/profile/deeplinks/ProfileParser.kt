/*
 * Reads a profile deeplink's path segments into ProfileParsedData, using the same segment names
 * ProfileFormatter writes. An info segment selects INFO as page, and a known segment after it
 * selects nextPage. Any other path yields data with no page.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_DOWNLOADS
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_FAVORITES
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_INFO
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_SETTINGS

class ProfileParser : LinkParser<ProfileParsedData> {
    override fun parse(deeplink: Deeplink): ProfileParsedData {
        // If the first segment is missing or is not info, both page and nextPage stay null.
        return when (deeplink.nextSegmentOrNull) {
            SEGMENT_INFO -> {
                // nextSegmentOrNull is read a second time to get the segment after info. A missing
                // or unknown segment, such as info/history, becomes null and falls through ?: to
                // INFO with no nextPage.
                deeplink.nextSegmentOrNull?.let { segment ->
                    when (segment) {
                        SEGMENT_FAVORITES -> ProfileParsedData(
                            deeplink,
                            ProfilePage.INFO,
                            ProfilePage.FAVORITES
                        )
                        SEGMENT_DOWNLOADS -> ProfileParsedData(
                            deeplink,
                            ProfilePage.INFO,
                            ProfilePage.DOWNLOADS
                        )
                        SEGMENT_SETTINGS -> ProfileParsedData(
                            deeplink,
                            ProfilePage.INFO,
                            ProfilePage.SETTINGS
                        )
                        else -> null
                    }
                } ?: ProfileParsedData(deeplink, ProfilePage.INFO)
            }
            else -> ProfileParsedData(deeplink)
        }
    }
}
