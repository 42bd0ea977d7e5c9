/*
 * Holds three filter controllers over ComponentData, each built once when the class is
 * constructed, with its filters registered through apply. The activity controller holds only a
 * days-interval filter. The two others each register required, deadline-status and module filters.
 * These three are scoped to their own set of content types from MyTeamFilterConstants. Because the
 * controllers are vals on one injected instance, every consumer of a given instance shares the
 * same controller objects and any state they keep.
 */
package com.elberex.myteam.services

import com.elberex.core.data.ComponentData
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.componentsSort.DaysIntervalComponentFilter
import com.elberex.myteam.MyTeamFilterConstants
import javax.inject.Singleton

/**
 *  Контроллеры фильтрации
 */
@Singleton
class MyTeamCommonFilterControllers {

    /**
     * Контроллер фильтрации активности пользователя по интервалу дней
     */
    val userActivityFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(
                DaysIntervalComponentFilter()
            )
        }

    /**
     * Контроллер фильтрации средней успеваемости
     */
    val averagePassingFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(
                RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes)
            )
            addFilter(
                DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes)
            )
            addFilter(
                ModuleComponentFilter(MyTeamFilterConstants.myTeamContentTypes)
            )
        }

    /**
     * Uses the same three filter kinds as the average-passing controller, but scoped to the
     * average-score module types instead of the general content types.
     */
    val averageScoreFilterController: FilterController<ComponentData> =
        FilterController<ComponentData>().apply {
            addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
            addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
            addFilter(ModuleComponentFilter(MyTeamFilterConstants.myTeamReportAverageScoreModuleTypes))
        }
}
