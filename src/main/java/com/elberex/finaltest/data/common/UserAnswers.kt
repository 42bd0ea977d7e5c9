/*
 * Holds one option id and whether the user marked it; the DTO constructor treats correct == 1 as
 * marked and any other value as unmarked.
 */
package com.elberex.finaltest.data.common

import com.elberex.finaltest.data.common.dto.UserAnswersDTO
import java.io.Serializable

class UserAnswers: Serializable {
    var id: Int = 0
    var correct: Boolean = false

    constructor() {}

    constructor(id: Int, correct: Boolean) {
        this.id = id
        this.correct = correct
    }

    constructor(userAnswersDTO: UserAnswersDTO) {
        this.id = userAnswersDTO.id
        this.correct = userAnswersDTO.correct == 1
    }
}
