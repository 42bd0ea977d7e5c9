/*
 * Reports rating-module interactions by forwarding one fixed action name per method to an
 * AnalyticManager resolved from the application's assembly at construction.
 */
package com.elberex.core.services.analytics

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class RatingAnalyticService {

    private val tracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticManager::class.java)

    /**
     * OPEN_RATING is the only name in this set without the btn suffix; every other method sends a
     * rating_..._btn value.
     */
    fun sendRatingModuleOpenEvent() = tracker.sendAction(OPEN_RATING)

    fun sendRatingConditionsOpenEvent() = tracker.sendAction(RATING_CONDITIONS)

    fun sendPersonalDetailsOpenEvent() = tracker.sendAction(OPEN_PERSONAL_DETAILS)

    fun sendColleagueDetailsOpenEvent() = tracker.sendAction(OPEN_COLLEAGUE_DETAILS)

    fun sendMaterialClickEvent() = tracker.sendAction(GOTO_MATERIAL)

    fun sendBadgeDetailsClickEvent() = tracker.sendAction(BADGE_DETAILS)

    fun sendKpiDetailsClickEvent() = tracker.sendAction(GOTO_KPI_DETAILS)

    /**
     * Const values are inlined into their callers, so changing one requires recompiling every
     * module that reads it.
     */
    companion object RatingAnalytic {
        const val OPEN_RATING = "rating_module_open"
        const val RATING_CONDITIONS = "rating_conditions_btn"
        const val OPEN_PERSONAL_DETAILS = "rating_personal_details_btn"
        const val OPEN_COLLEAGUE_DETAILS = "rating_collegue_details_btn"
        const val GOTO_MATERIAL = "rating_goto_material_btn"
        const val BADGE_DETAILS = "rating_badge_details_btn"
        const val GOTO_KPI_DETAILS = "rating_goto_kpi_btn"
    }
}
