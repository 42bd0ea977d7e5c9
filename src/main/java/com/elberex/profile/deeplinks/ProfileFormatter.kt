/*
 * Builds a profile link from ProfileFormatterArguments and returns it through stringUrl. It is the
 * reverse of ProfileParser: an optional info segment, an optional sub-page segment after it, then
 * the single-screen query.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_DOWNLOADS
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_FAVORITES
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_INFO
import com.elberex.profile.deeplinks.WebUrlConsts.SEGMENT_SETTINGS

class ProfileFormatter : RouterFormatter<ProfileFormatterArguments>() {
    override fun formatArguments(data: ProfileFormatterArguments, url: Url): String {
        // Any non-null page adds the info segment, whatever its value. nextPage counts only then:
        // page INFO with nextPage DOWNLOADS gives info then downloads, while an INFO or null
        // nextPage adds nothing more.
        data.page?.let {
            url.addPathSegment(SEGMENT_INFO)
            when (data.nextPage) {
                ProfilePage.FAVORITES -> url.addPathSegment(SEGMENT_FAVORITES)
                ProfilePage.DOWNLOADS -> url.addPathSegment(SEGMENT_DOWNLOADS)
                ProfilePage.SETTINGS -> url.addPathSegment(SEGMENT_SETTINGS)
                else -> {
                }
            }
        }
        // This query is added on every call, including when the flag is false.
        url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, data.isSingleScreen)
        return url.stringUrl
    }
}
