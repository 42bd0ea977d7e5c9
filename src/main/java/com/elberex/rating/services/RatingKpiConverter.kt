/*
 * Turns a user's KPI records into a single-entry map from one group entry to a list of per-KPI
 * entries. The group entry has id -1, a group marker and the summed points. Each KPI entry always
 * carries its id, title and points, and gets module, lock, click and timestamp parts only when
 * their conditions hold.
 */
package com.elberex.rating.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.rating.services.dtos.RatingKpiDto

class RatingKpiConverter {

    private val configurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    fun mapKpi(isCurrentUser: Boolean, data: List<RatingKpiDto>): Map<ComponentData, List<ComponentData>> {
        val groupData = ComponentData {
            +IdComponent(-1)
            +IsGroupComponent
            // The points part is left out when the sum is zero, for example with values 5 and -5
            // or with an empty list.
            data.sumOf { it.ratingPoints }.takeIf { it != 0 }?.let {
                +PointsComponent(it)
            }
        }
        val kpiList = data.map { kpi ->
            ComponentData {
                // Looked up again for every KPI; when no results module is configured, the entry
                // simply has no module part.
                configurationManager.getModuleConfigurationForType("results").firstOrNull()
                    ?.let { +ModuleComponent(it.id, it.title.orEmpty()) }
                +IdComponent(kpi.id)
                if (kpi.isAvailable == 0) {
                    +IsLockComponent
                }
                if (isCurrentUser) {
                    +ClickableComponent()
                }
                +TitleComponent(kpi.name)
                if (kpi.date > 0) {
                    +TimestampComponent(kpi.date)
                }
                +PointsComponent(kpi.ratingPoints)
            }
        }

        return mapOf(groupData to kpiList)
    }
}
