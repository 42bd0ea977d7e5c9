/*
 * Turns a ResultsFormatterArguments into a results deep link string. It appends one path segment
 * for the tab, then the filter and single-screen queries, then the optional id as a further
 * segment, and returns the url's string form. ResultsParser reads the same segments and queries
 * back.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.stringUrl
import com.elberex.core.parser.RouterFormatter
import com.elberex.core.parser.Url
import com.elberex.results.deeplinks.WebUrlConsts.QUERY_FILTER
import com.elberex.results.deeplinks.WebUrlConsts.QUERY_FILTER_MODULE_ID
import com.elberex.results.deeplinks.WebUrlConsts.SEGMENT_CERTIFICATES
import com.elberex.results.deeplinks.WebUrlConsts.SEGMENT_KPI
import com.elberex.results.deeplinks.WebUrlConsts.SEGMENT_LEARNING
import com.elberex.results.deeplinks.WebUrlConsts.Tab

class ResultsFormatter : RouterFormatter<ResultsFormatterArguments>() {

    override fun formatArguments(data: ResultsFormatterArguments, url: Url): String {
        when (data.getTab()) {
            Tab.LEARNING -> url.addPathSegment(SEGMENT_LEARNING)
            Tab.CERTIFICATES -> url.addPathSegment(SEGMENT_CERTIFICATES)
            Tab.KPI -> url.addPathSegment(SEGMENT_KPI)
        }

        // With the argument defaults the filter is Filter.None and the module id is 0, so both
        // queries are written unless null is passed explicitly.
        data.getFilter()?.let { filter ->
            url.addQuery(QUERY_FILTER, filter.name)
            if (data.getFilterModuleId() != null) {
                url.addQuery(QUERY_FILTER_MODULE_ID, data.getFilterModuleId().toString())
            }
        }

        if (data.getSingleScreen()) {
            url.addQuery(WebUrlConsts.QUERY_IS_SINGLE_SCREEN, true)
        }

        data.getId()?.let { id ->
            url.addPathSegment(id.toString())
        }

        return url.stringUrl
    }
}
