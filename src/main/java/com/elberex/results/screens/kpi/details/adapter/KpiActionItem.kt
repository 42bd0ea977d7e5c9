/*
 * Holds one KPI action row's display values, tagged with view-type code 2.
 */
package com.elberex.results.screens.kpi.details.adapter

import com.elberex.core.data.common.KpiSettings

class KpiActionItem(
    val title: String,
    val update: Long,
    val description: String?,
    val points: Float,
    val unit: String,
    val kpiSettings: KpiSettings?
) : KpiDetailsItem(2)
