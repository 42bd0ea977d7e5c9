package com.elberex.core.screens.personal_data.data.requests.personal_data

/**
 * One option of a select question: the name shown and the value sent.
 */
class AvailableValueDto(
    val name: String,
    val value: String
)
