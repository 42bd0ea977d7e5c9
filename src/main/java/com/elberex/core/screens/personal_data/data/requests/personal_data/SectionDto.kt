/*
 * One section with its ordering value and its nested question DTOs.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

data class SectionDto(
    val id: Int,
    val name: String,
    val order: Int,
    val questions: List<QuestionDto>
)
