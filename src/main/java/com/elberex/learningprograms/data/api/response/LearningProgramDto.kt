/*
 * Describes one learning program as the API sends it, with its sections, an optional category,
 * tags and wide image. Only updated_at, numbering_type, is_required and module_id are mapped
 * through SerializedName; every other property is read under its Kotlin name.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.dto.TagDto
import com.google.gson.annotations.SerializedName

/**
 * Fields with "is" or "allow" names, such as isRequired, isFeedbackAvailable and
 * allowSkipMaterial, are declared Int rather than Boolean, and the module and commenting fields
 * are nullable, so callers must handle missing values.
 */
class LearningProgramDto(
    val id: Int,
    val name: String?,
    val description: String?,
    @SerializedName("updated_at")
    val updatedAt: Long,
    @SerializedName("numbering_type")
    val numberingType: String?,
    val order: Int,
    @SerializedName("is_required")
    val isRequired: Int,
    val imageWide: Image?,
    val category: CategoryDto?,
    val tags: Array<TagDto>?,
    val sections: List<SectionDto>,
    val isFeedbackAvailable: Int,
    val isFeedbackCommentAvailable: Int,
    val isAnotherUserFeedbackAvailable: Int,
    val deadlineForPassingAt: Long,
    val deadlineForPassingNoticeForTime: Long,
    val feedbackCount: Int,
    val feedbackAverageMark: Double,
    val isFavorite: Int?,
    @SerializedName("module_id")
    val moduleId: Int?,
    val moduleName: String?,
    val allowCommenting: Int?,
    val countComments:Int?,
    val countNewComments:Int?,
    val isCommented:Int?,
    val allowSkipMaterial:Int?,
)
