package com.elberex.learningprograms.data.api.response

/**
 * The user's statistic for one material; isChecked is an Int flag and most fields may be absent.
 */
class ProgramMaterialStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val type: String?,
    val startTime: Long?,
    val endTime: Long?,
    val data: String?,
    val userResults: List<ProgramMaterialTestUserResultDto>?,
    val attempt: Int?,
    val points: Int?,
    val status: String?,
    val isChecked: Int?,
    val percent: Int?,
    val duration: Long?,
    val interactions: List<InteractionStatisticDto>?,
    val updatedPages: List<LongreadPageStatisticDto>?
)
