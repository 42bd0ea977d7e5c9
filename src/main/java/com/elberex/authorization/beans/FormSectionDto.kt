package com.elberex.authorization.beans

/**
 * A page of the registration form: its questions in server order.
 */
class FormSectionDto(
    val questions: MutableList<FormQuestionDto> = mutableListOf()
)
