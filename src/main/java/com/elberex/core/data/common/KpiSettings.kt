/*
 * Gson-mapped KPI display settings that expose integer flags as booleans: the balance title shows
 * when hide_balance_title is 0, and dates show only when show_actions_dates is exactly 1.
 */
package com.elberex.core.data.common

import com.google.gson.annotations.SerializedName

class KpiSettings(
    @SerializedName("balance_title") val balanceTitle: String,
    @SerializedName("hide_balance_title") private val hideBalanceTitle: Int,
    @SerializedName("all_actions_button_title") val allActionsTitle: String,
    @SerializedName("show_actions_dates") private val showActionsDates: Int
) {
    val showBalanceTitle: Boolean
        get() = hideBalanceTitle == 0

    val showKpiDates: Boolean
        get() = showActionsDates == 1
}
