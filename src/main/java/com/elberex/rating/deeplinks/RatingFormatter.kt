/*
 * Builds the outgoing rating URL. With a user id it appends user_id and a single-screen flag;
 * without one it returns the URL unchanged.
 */
package com.elberex.rating.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class RatingFormatter : RouterFormatter<RatingFormatterArguments>() {

    /**
     * Resolved from the app assembly on first use, then cached for this formatter.
     */
    private val isTablet: Boolean by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsTablet::class.java)
    }

    override fun formatArguments(data: RatingFormatterArguments, url: Url): String {
        val userId = data.userId
        if (userId != null) {
            url.addQuery("user_id", userId.toString())
            // The flag is true on phones and false on tablets.
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, !isTablet)
        }
        return url.stringUrl
    }
}
