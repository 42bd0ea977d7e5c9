package com.elberex.core.utils

import android.net.Uri
import javax.inject.Singleton

@Singleton
class LinkUtils {

    /**
     * True for a Zoom meeting link: its host is zoom.us or one of its subdomains
     * ("https://us02web.zoom.us/j/123").
     */
    fun isZoomLink(url: String?): Boolean {
        if (url.isNullOrBlank()) return false
        val host = Uri.parse(url.trim()).host?.lowercase() ?: return false
        return host == ZOOM_HOST || host.endsWith(".$ZOOM_HOST")
    }

    private companion object {
        const val ZOOM_HOST = "zoom.us"
    }
}
