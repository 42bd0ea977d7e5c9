/*
 * Screen arguments: optional title, KPI id and in-rating flag.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

class KpiDetailsArguments(
    val title: String?,
    val kpiId: Int?,
    val inRating: Boolean? = null
) : ScreenArguments
