/*
 * Reads a results deep link back into ResultsParsedData. The first path segment becomes a tab, the
 * second an optional numeric id, and the two filter queries become their typed values.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.nextSegmentOrNull
import com.elberex.core.parser.Deeplink
import com.elberex.core.parser.LinkParser
import com.elberex.results.deeplinks.WebUrlConsts.Filter
import com.elberex.results.deeplinks.WebUrlConsts.QUERY_FILTER
import com.elberex.results.deeplinks.WebUrlConsts.QUERY_FILTER_MODULE_ID
import com.elberex.results.deeplinks.WebUrlConsts.SEGMENT_CERTIFICATES
import com.elberex.results.deeplinks.WebUrlConsts.SEGMENT_KPI
import com.elberex.results.deeplinks.WebUrlConsts.Tab

class ResultsParser : LinkParser<ResultsParsedData> {

    override fun parse(deeplink: Deeplink): ResultsParsedData {
        // With no segment every field keeps its default, including Filter.None; once a segment
        // exists, a missing filter query yields null instead.
        val firstPath = deeplink.nextSegmentOrNull ?: return ResultsParsedData(deeplink)
        // Any segment other than kpi or certificates, learning included, selects the learning tab.
        val tab = when (firstPath) {
            SEGMENT_KPI -> Tab.KPI
            SEGMENT_CERTIFICATES -> Tab.CERTIFICATES
            else -> Tab.LEARNING
        }
        // A non-numeric second segment such as "abc" gives a null id rather than failing.
        val id = deeplink.nextSegmentOrNull?.toIntOrNull()
        // valueOf needs the exact, case-sensitive enum name, e.g. "Survey"; any other value throws
        // IllegalArgumentException.
        val filter = deeplink.getQueryOrNull(QUERY_FILTER)?.let { Filter.valueOf(it) }
        val filterModuleId = deeplink.getQueryOrNull(QUERY_FILTER_MODULE_ID)?.toIntOrNull()

        return ResultsParsedData(
            deeplink = deeplink,
            tab = tab,
            filter = filter,
            filterModuleId = filterModuleId,
            id = id
        )
    }
}
