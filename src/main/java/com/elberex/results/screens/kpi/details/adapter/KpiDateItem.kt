/*
 * Date row whose points total is mutable; tagged with code 1.
 */
package com.elberex.results.screens.kpi.details.adapter

class KpiDateItem(
    val date: Long,
    var points: Float
) : KpiDetailsItem(1)
