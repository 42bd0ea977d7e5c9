/*
 * Question fields in snake_case form, with is_required held as an Int flag.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

class QuestionDto(
    val id: Int,
    val type: String,
    val name: String,
    val hint: String,
    val order: Int,
    val is_required: Int,
    val available_values: List<AvailableValueDto>
)
