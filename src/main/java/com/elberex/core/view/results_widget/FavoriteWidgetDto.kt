/*
 * Carries one favorited entity of any kind. Only entityId, entityType and moduleId are required,
 * and every other field defaults to null, so one class can hold whichever subset a given entity
 * type supplies. The companion lists entityType values such as task, event or shop_product.
 */
package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

/**
 * Flag-like fields such as isNew or isRequired are nullable Int rather than Boolean, so null, 0
 * and 1 are three distinct cases for callers to handle.
 */
class FavoriteWidgetDto(
    val entityId: Int,
    val entityType: String,
    val moduleId: Int,
    val moduleName: String? = null,

    // common
    val categoryId: Int? = null,
    val chiefEmail: String? = null,
    val chiefName: String? = null,
    val duration: Int? = null,
    val image: Image? = null,
    val imageWide: Image? = null,
    val isChecked: Int? = null,
    val isChecking: Int? = null,
    val isDirectSubordinate: Int? = null,
    val isNew: Int? = null,
    val isRating: Int? = null,
    val isRequired: Int? = null,
    val liked: Int? = null,
    val likes: Int? = null,
    val name: String? = null,
    val price: Long? = null,
    val progressStatus: String? = null,
    val startDate: Long? = null,
    val subcategoryId: Int? = null,
    val type: Any? = null,
    val url: String? = null,
    val urlTitle: String? = null,
    val useIntegrationToken: Int? = null,
    val video: Video? = null,
    val viewed: Int? = null,
    val views: Int? = null,
    val visitType: Int? = null,
    val createdAt: Int? = null,

    val deadlineForPassingAt: Long? = null,
    val deadlineForPassingNoticeForTime: Long? = null,
    val endTime: Long? = null) {

    companion object {
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_TASK = "task"
        const val TYPE_TEST = "test"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_COMPETENCY = "competency_test"
        /**
         * Same string as learningProgram among the top-level keys and
         * LearningProgramData.TYPE_LEARNING_PROGRAM.
         */
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TEAM = "team"
        const val TYPE_EVENT = "event"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_INTERVIEW = "interview"
        /**
         * The value is info, while TYPE_INFO_CATEGORY is the separate info_category string, so
         * compare against the constant rather than its name.
         */
        const val TYPE_INFO_MATERIAL = "info"
    }
}
