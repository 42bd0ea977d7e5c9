package com.elberex.authorization.beans

/**
 * One answer a dropdown question of the registration form offers.
 */
class FormAnswerDto(val id: Int, val value: String?)
