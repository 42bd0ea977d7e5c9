package com.elberex.core.screens.kpi.dto

import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

/**
 * A KPI widget's data sent as a plain total (no info string).
 */
class KpiInfoDto(
    @SerializedName("total_amount") val totalAmount: Float
) : WidgetData
