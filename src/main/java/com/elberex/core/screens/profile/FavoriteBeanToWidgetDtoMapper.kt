/*
 * Converts a stored FavoriteBean into a FavoriteWidgetDto. Most fields are copied one to one.
 * entityType is checked against a fixed set of known values, and video is rebuilt so that both of
 * its files are always present.
 */
package com.elberex.core.screens.profile

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto
import com.elberex.core.view.results_widget.Video

class FavoriteBeanToWidgetDtoMapper : Mapper<FavoriteBean, FavoriteWidgetDto> {


    private val moduleDescriptionProvider: ModuleDescriptionProvider =
        BaseApp.getApplication().getAssembly().getInstance(ModuleDescriptionProvider::class.java)
    private val stringProvider: StringProvider =
        BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)

    private val iconProvider: ContentIconProvider =
        BaseApp.getApplication().getAssembly().getInstance(ContentIconProvider::class.java)


    /**
     * Fields the record lacks, such as duration, are left null.
     */
    override fun map(from: FavoriteBean): FavoriteWidgetDto {
        // entityType passes through only if it matches a listed value; anything else, null
        // included, becomes an empty string, so "course" maps to "". On the video line, a missing
        // hd or sd file is replaced by ApiFile(null, 0L).
        return FavoriteWidgetDto(
            entityId = from.entityId,
            entityType = when (from.entityType) {
                "info" -> "info"
                "info_category" -> "info_category"
                "event" -> "event"
                "learning_program" -> "learning_program"
                "competency_test" -> "competency_test"
                "interview" -> "interview"
                "discover" -> "discover"
                "shop_product" -> "shop_product"
                "team" -> "team"
                "task" -> "task"
                "test" -> "test"
                else -> ""
            },
            moduleId = from.moduleId,
            moduleName = from.moduleName,
            categoryId = from.categoryId,
            chiefEmail = from.chiefEmail,
            chiefName = from.chiefName,
            image = from.image,
            duration = null,
            isDirectSubordinate = from.isDirectSubordinate,
            price = from.price,
            endTime = from.endTime,
            startDate = from.startDate,
            subcategoryId = from.subcategoryId,
            type = from.type,
            video = Video(hd = from.video?.hd ?: ApiFile(null, 0L), sd = from.video?.sd ?: ApiFile(null, 0L)),
            createdAt = from.createdAt,
            deadlineForPassingAt = from.deadlineForPassingAt,
            deadlineForPassingNoticeForTime = from.deadlineForPassingNoticeForTime,
            name = from.name
        )
    }
}
