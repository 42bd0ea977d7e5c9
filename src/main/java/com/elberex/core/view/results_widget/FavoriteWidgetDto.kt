package com.elberex.core.view.results_widget

import com.elberex.commonresources.data.api.Image

/**
 * Shared shape for every favorite kind; only entityId, entityType and moduleId are always set,
 * while the other fields may be null.
 */
class FavoriteWidgetDto(
    val entityId: Int,
    val entityType: String,
    val moduleId: Int,
    val moduleName: String?,

    // common
    val categoryId: Int?,
    val chiefEmail: String?,
    val chiefName: String?,
    val duration: Int?,
    val image: Image?,
    val imageWide: Image?,
    val isChecked: Int?,
    val isChecking: Int?,
    val isDirectSubordinate: Int?,
    val isNew: Int?,
    val isRating: Int?,
    val isRequired: Int?,
    val liked: Int?,
    val likes: Int?,
    val name: String?,
    val price: Long?,
    val progressStatus: String?,
    val startDate: Long?,
    val subcategoryId: Int?,
    val type: Any?,
    val url: String?,
    val urlTitle: String?,
    val useIntegrationToken: Int?,
    val video: Video?,
    val viewed: Int?,
    val views: Int?,
    val visitType: Int?,
    val createdAt: Int?,

    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?) {

    /**
     * Values of entityType; TYPE_INFO_MATERIAL is "info", which differs from its constant name.
     */
    companion object {
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_TASK = "task"
        const val TYPE_TEST = "test"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TEAM = "team"
        const val TYPE_EVENT = "event"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_INFO_MATERIAL = "info"
    }
}
