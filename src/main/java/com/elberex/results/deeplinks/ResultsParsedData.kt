/*
 * Carries what ResultsParser read from a results deep link, with the source deeplink passed to the
 * base class. When the link has no path segment at all, the defaults apply: the learning tab,
 * Filter.None and no ids.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.ParsedData
import com.elberex.results.deeplinks.WebUrlConsts.Filter
import com.elberex.results.deeplinks.WebUrlConsts.Tab

class ResultsParsedData(
    deeplink: Deeplink,
    private val tab: Tab = Tab.LEARNING,
    private val filter: Filter? = Filter.None,
    private val filterModuleId: Int? = null,
    private val id: Int? = null
) : ParsedData(deeplink) {

    fun getTab(): Tab {
        return tab
    }

    fun getFilter(): Filter? {
        return filter
    }

    fun getFilterModuleId(): Int? {
        return filterModuleId
    }

    fun getId(): Int? {
        return id
    }
}
