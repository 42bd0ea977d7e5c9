/*
 * Turns formatter arguments into a team link string by appending path segments and queries to the
 * given Url.
 */
package com.elberex.myteam.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url

class MyTeamFormatter: RouterFormatter<MyTeamFormatterArguments>() {

    override fun formatArguments(data: MyTeamFormatterArguments, url: Url): String {
        // Any tab other than MATERIALS, including null, builds the users path; e.g. userId 5 and
        // managerId 2 give users/5 with manager=2.
        if (data.tab == WebUrlConsts.Tab.MATERIALS) {
            url.addPathSegment("materials")
        } else {
            url.addPathSegment("users")
            data.userId?.let { url.addPathSegment(it.toString()) }
            data.managerId?.let { url.addQuery("manager", it.toString()) }
        }

        if (data.isSingleScreen) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        return url.stringUrl
    }
}
