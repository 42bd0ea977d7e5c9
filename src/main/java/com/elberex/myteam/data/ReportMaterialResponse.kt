/*
 * Report view of material statuses: succeeded, failed and not-started lists, each paired with a
 * percent value read from its snake_case key.
 */
package com.elberex.myteam.data

import com.google.gson.annotations.SerializedName

class ReportMaterialResponse(val success: List<ReportMaterialStatusDto>,
                             @SerializedName("success_percent") val successPercent: Float,
                             val fail: List<ReportMaterialStatusDto>,
                             @SerializedName("fail_percent") val failPercent: Float,
                             @SerializedName("not_started") val notStarted: List<ReportMaterialStatusDto>,
                             @SerializedName("not_started_percent") val notStartedPercent: Float)
