/*
 * Gson model of the info block found in both KPI responses. As WidgetData, it can be passed where
 * results-widget data is expected.
 */
package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.common.KpiSettings
import com.elberex.core.view.results_widget.WidgetData
import com.google.gson.annotations.SerializedName

class KpiInformation(
    @SerializedName("info_string") val infoString: String,
    @SerializedName("last_transaction_date") val lastTransactionDate: Long,
    @SerializedName("last_transaction_amount") val lastTransactionAmount: Float,
    @SerializedName("last_transaction_amount_unit") val lastTransactionAmountUnit: String,
    val kpis: List<KpiCategory>,
    var kpiSettings: KpiSettings?
) : WidgetData
