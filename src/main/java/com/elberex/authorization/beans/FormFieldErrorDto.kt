package com.elberex.authorization.beans

/**
 * A form answer the server refused: the question's id and why.
 */
class FormFieldErrorDto(val id: Int, val message: String?)
