/*
 * Maps profile paths to new Urls built on webUrl. Each match adds type and the support
 * configuration id as path segments, plus info or info/favorites where needed. Unless the app
 * state is KILLED_APP, it also adds a navigation query.
 */
package com.elberex.profile.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class ProfileUrlConverter : UrlConverter("dashboard") {
    companion object {
        private const val PROFILE = "profile"
        private const val INFO = "info"
        private const val FAVORITES = "favorites"
    }

    /**
     * The converter accepts a null segment as well as profile.
     */
    override fun forType(segment: String?): Boolean =
        segment == null || segment == PROFILE

    /**
     * Cases are tried in order and the first match wins; unmatched paths return null. The
     * favorites link asks for a single screen, while info and the bare profile path ask to clear
     * the stack.
     */
    override fun convert(url: Url, state: ApplicationState): Url? = when {
        url.like("/$PROFILE/$FAVORITES") -> Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString(), INFO, FAVORITES)
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
        }
        url.like("/$PROFILE/$INFO") -> Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString(), INFO)
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        // An empty path is handled the same way as /profile.
        url.pathSegments.isEmpty() || url.like("/$PROFILE") -> Url(webUrl).apply {
            addPathSegments(type, supportConfiguration?.id.toString())
            if (state != ApplicationState.KILLED_APP) {
                addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        else -> null
    }
}
