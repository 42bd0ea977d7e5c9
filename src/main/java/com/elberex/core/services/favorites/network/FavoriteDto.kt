package com.elberex.core.services.favorites.network

import com.elberex.commonresources.data.api.Image
import com.elberex.core.view.results_widget.Video

/**
 * One favorite as the server lists it; which of the optional fields are set depends on
 * entityType (a program has a category and deadlines, an event a start date, a product a price,
 * an employee the chief's data ...). Times are in seconds.
 */
class FavoriteDto(
    val entityType: String?,
    val entityId: Int,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val createdAt: Int,
    val image: Image?,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?,
    val categoryId: Int?,
    val categoryName: String?,
    val levelId: Int?,
    val levelName: String?,
    val subcategoryId: Int?,
    val subcategoryName: String?,
    val startDate: Long?,
    val type: Int?,
    val video: Video?,
    val price: Long?,
    val chiefEmail: String?,
    val chiefName: String?,
    val isDirectSubordinate: Int?
)
