package com.elberex.authorization.beans

/**
 * The registration form: its sections (pages) of questions.
 */
class FormDto(val sections: List<FormSectionDto>?)
