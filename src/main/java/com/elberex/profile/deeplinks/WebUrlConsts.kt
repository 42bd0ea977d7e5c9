/*
 * Defines the path segment names shared by ProfileParser and ProfileFormatter, so the links one
 * writes the other can read.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    const val SEGMENT_INFO = "info"
    const val SEGMENT_FAVORITES = "favorites"
    const val SEGMENT_SETTINGS = "settings"
    const val SEGMENT_DOWNLOADS = "downloads"
}
