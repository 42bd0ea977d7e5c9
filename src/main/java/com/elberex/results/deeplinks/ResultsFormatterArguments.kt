/*
 * Holds the values ResultsFormatter writes into a results link, on top of the module id kept by
 * the base class; every field is read-only through its getter.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.RouterFormatterArguments
import com.elberex.results.deeplinks.WebUrlConsts.Filter
import com.elberex.results.deeplinks.WebUrlConsts.Tab

class ResultsFormatterArguments(
    moduleId: Int,
    private val tab: Tab = Tab.LEARNING,
    private val filter: Filter? = Filter.None,
    private val singleScreen: Boolean = false,
    private val filterModuleId: Int? = 0,
    private val id: Int? = null
) : RouterFormatterArguments(moduleId) {

    fun getTab(): Tab {
        return tab
    }

    fun getFilter(): Filter? {
        return filter
    }

    fun getSingleScreen(): Boolean {
        return singleScreen
    }

    fun getFilterModuleId(): Int? {
        return filterModuleId
    }

    fun getId(): Int? {
        return id
    }
}
