/*
 * Gson model of one kpi/transactions page: totals, the transactions on this page, the info block
 * and paging metadata under meta.
 */
package com.elberex.core.screens.kpi.dto

import com.elberex.core.data.api.PageBean
import com.google.gson.annotations.SerializedName

class KpiTransactionsList(
    @SerializedName("total_amount") val totalAmount: Float,
    @SerializedName("total_rating_amount") val totalRatingAmount: Int,
    @SerializedName("transactions") val transactions: List<KpiTransactionDto>,
    val info: KpiInformation,
    @SerializedName("meta") val meta: PageBean
)
