package com.elberex.learningprograms.data.api.response

/**
 * One section of a program as sent inside LearningProgramDto; materials hold only the short form
 * of each material and may be absent.
 */
class SectionDto(
    val id: Int,
    val name: String,
    val description: String?,
    val order: Int,
    val materials: List<MaterialLightDto>?
)
