/*
 * Builds the web URL for the discover video screen by appending the video segment, then the video
 * id if one is given, and a single-screen query when requested.
 */
package com.elberex.discover.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class DiscoverFormatter : RouterFormatter<DiscoverFormatterArguments>() {
    override fun formatArguments(data: DiscoverFormatterArguments, url: Url): String {
        url.addPathSegment(WebUrlConsts.SEGMENT_VIDEO)
        url.apply {
                // Without a videoId the path ends at the video segment.
                data.videoId?.let {
                    addPathSegment(it.toString())
                }
                if (data.singleScreen) {
                    addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
                }
            }
        return url.stringUrl
    }
}
