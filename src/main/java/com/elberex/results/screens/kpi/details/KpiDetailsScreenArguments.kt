package com.elberex.results.screens.kpi.details

import com.elberex.screens.ScreenArguments

/**
 * The KPI whose page the pager opens on; null opens the first.
 */
class KpiDetailsScreenArguments(val kpiId: Int?) : ScreenArguments
