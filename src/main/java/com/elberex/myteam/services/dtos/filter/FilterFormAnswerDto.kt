package com.elberex.myteam.services.dtos.filter

/**
 * One answer given to a form question, offered as a filter value.
 */
class FilterFormAnswerDto(
    val formQuestionId: Int?,
    val value: String?
)
