package com.elberex.authorization.beans

/**
 * One question of the registration form; type "dropdown" picks from the server's answers, any
 * other type is typed in. value is the answer given so far.
 */
class FormQuestionDto(
    val id: Int,
    val name: String?,
    val type: String?,
    val hint: String?,
    val value: String?,
    val position: Int
)
