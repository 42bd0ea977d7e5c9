/*
 * An immutable row model for the KPI categories list. Rows are created only through companion
 * factories that set the row type and fill fields from KPI DTOs. A header takes its totals, unit
 * info and start/end dates from a KpiList. An empty header uses zero totals and zero dates, and an
 * element maps one KpiCategoryDto. Every factory passes the given KpiSettings through unchanged.
 */
package com.elberex.results.screens.kpi.category

import com.elberex.core.data.common.KpiSettings
import com.elberex.core.screens.kpi.dto.KpiCategoryDto
import com.elberex.core.screens.kpi.dto.KpiList

/**
 * The private constructor forces callers through the factories, which keep the type code
 * consistent with the fields they fill.
 */
class KpiCategoryItem private constructor(
    val type: Int,
    val id: Int,
    val title: String?,
    val lastAmount: Float,
    val lastAmountUnit: String?,
    val totalAmount: Float,
    val totalAmountUnit: String?,
    val startUpdate: Long,
    val lastUpdate: Long,
    val kpiSettings: KpiSettings?
){
    companion object {
        /**
         * These are the type codes stored in type; header rows always get id -1.
         */
        const val header = 0
        const val element = 1

        @JvmStatic
        public fun header(kpiList: KpiList, kpiSettings: KpiSettings?): KpiCategoryItem {
            // KpiList startDate and endDate land in startUpdate and lastUpdate; lastAmount has no
            // meaning for headers and is set to 0.
            return KpiCategoryItem(
                header,
                -1,
                "",
                0f,
                "",
                kpiList.totalAmount,
                kpiList.info.infoString,
                kpiList.startDate,
                kpiList.endDate,
                kpiSettings
            )
        }

        @JvmStatic
        public fun emptyHeader(kpiSettings: KpiSettings?): KpiCategoryItem {
            return KpiCategoryItem(
                header,
                -1,
                "",
                0f,
                "",
                0f,
                "",

                0,
                0,
                kpiSettings
            )
        }

        @JvmStatic
        public fun element(element: KpiCategoryDto, kpiSettings: KpiSettings?): KpiCategoryItem {
            // Element rows carry no start time, so startUpdate is 0 and only lastUpdate comes from
            // the DTO.
            return KpiCategoryItem(
                KpiCategoryItem.element,
                element.id,
                element.name,
                element.lastAmount,
                element.lastAmountUnit,
                element.totalAmount,
                element.totalAmountUnit,
                0,
                element.lastUpdate,
                kpiSettings
            )
        }
    }
}
