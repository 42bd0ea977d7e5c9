/*
 * Serializable pair of an option id and its 0/1 chosen flag.
 */
package com.elberex.finaltest.data.common.dto

import java.io.Serializable

class UserAnswersDTO(
    var id: Int = 0,
    var correct: Int = 0,
) : Serializable
