/*
 * Loads the KPI list for the pager and returns its endDate with the mapped components. It also
 * supplies a custom title, which is empty when settings or allActionsTitle are absent.
 */
package com.elberex.results.screens.kpi.details

import com.elberex.core.data.ComponentData
import com.elberex.results.screens.kpi.category.KpiCategoriesInteractor

import javax.inject.Inject

class KpiDetailsPagerInteractor @Inject constructor(

) : KpiCategoriesInteractor() {

    suspend fun getKpiList(): Pair<Long, List<ComponentData>> {
        val data = kpiApiService.kpiList().success
        return (data.endDate to mapKpiList(data))
    }

    fun getCustomTitle(): String = kpiSettings?.allActionsTitle ?: ""

}
