/*
 * Rewrites rating URLs into module web URLs. /rating/badges/{int} maps to a badge page and /rating
 * to the module root, and any other path yields null. Each match adds a query flag unless the app
 * state is KILLED_APP.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.ApplicationState
import com.elberex.core.parser.Url
import com.elberex.core.parser.UrlConverter

class RatingUrlConverter: UrlConverter("achievements") {

    companion object {
        private const val RATING = "rating"
        private const val BADGES = "badges"
    }

    /**
     * Claims only URLs whose segment is exactly rating.
     */
    override fun forType(segment: String?): Boolean {
        return segment == RATING
    }

    override fun convert(url: Url, state: ApplicationState): Url? {
        var result: Url? = null
        when {
            url.like("/rating/badges/{int}") -> {
                // pathSegments[2] is the {int} part, so /rating/badges/15 adds the segments type,
                // configuration id, badges and 15.
                result = Url(webUrl).apply { addPathSegments(type, supportConfiguration?.id.toString(), BADGES, url.pathSegments[2]) }
                // On a start from a killed app, no single-screen flag is added.
                if (state != ApplicationState.KILLED_APP)
                    result.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
            }
            url.like("/rating") -> {
                result = Url(webUrl).apply { addPathSegments(type, supportConfiguration?.id.toString()) }
                if (state != ApplicationState.KILLED_APP)
                    // Opening the root from a running app asks to clear the stack.
                    result.addQuery(WebUrlConsts.QUERY_CLEAR_STACK, true)
            }
        }
        return result
    }
}
