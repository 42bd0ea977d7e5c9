/*
 * Path segments, query keys and enums shared by the results link formatter, parser and converter.
 */
package com.elberex.results.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

object WebUrlConsts : BaseWebUrlConsts() {
    enum class Tab {
        LEARNING,
        CERTIFICATES,
        KPI
    }

    /**
     * Constant names are written and parsed verbatim as the filter query value, so renaming one
     * changes the link format.
     */
    enum class Filter {
        None,
        Test,
        Survey,
        Events,
        LearningPrograms
    }

    const val SEGMENT_LEARNING = "learning"
    const val SEGMENT_CERTIFICATES = "certificates"
    const val SEGMENT_KPI = "kpi"

    const val QUERY_FILTER = "filter"

    const val QUERY_FILTER_MODULE_ID = "filter_module_id"
}
