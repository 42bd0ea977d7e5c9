/*
 * Carries the results filter, an optional tab name matching one of the constants below, and a
 * module id that defaults to 0.
 */
package com.elberex.results.screens.main

import com.elberex.core.data.ResultType
import com.elberex.screens.ScreenArguments

class MainResultsScreenArguments(
    val filter: ResultType,
    val tab: String? = null,
    val filterModuleId: Int = 0
) : ScreenArguments {
    companion object {
        /**
         * The index map has no entry for this name, so it resolves to page 0.
         */
        const val TAB_LEARNING = "learning"
        const val TAB_KPI = "kpi"
        const val TAB_CERTIFICATES = "certificates"
    }
}
