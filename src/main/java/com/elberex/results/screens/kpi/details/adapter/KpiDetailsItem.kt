package com.elberex.results.screens.kpi.details.adapter

/**
 * A row of the KPI details list; [type] is its view type.
 */
abstract class KpiDetailsItem(val type: Int)
