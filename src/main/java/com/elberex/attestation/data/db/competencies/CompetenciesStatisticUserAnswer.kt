/*
 * One answer option in a statistics view, built from a DTO whose 0/1 ints become booleans.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserAnswerDto
import com.elberex.commonresources.data.api.Image
import java.io.Serializable

class CompetenciesStatisticUserAnswer(
        var id: Int = 0,
        var mcqAnswer: String? = null,
        var imageAnswer: Image? = null,
        var correct: Boolean = false,
        var checked: Boolean = false
): Serializable {

    constructor(dto: CompetenciesStatisticUserAnswerDto): this(
            id = dto.id,
            mcqAnswer = dto.mcqAnswer,
            imageAnswer = dto.imageAnswer,
            correct = dto.correct == 1,
            checked = dto.checked == 1
    )

    val isWrongAnswered: Boolean
        get() = !isCorrectAnswered

    /**
     * An option counts as right when the user's choice matches its correctness: correct=true,
     * checked=false gives wrong (a missed correct option), and correct=false, checked=false gives
     * right.
     */
    val isCorrectAnswered: Boolean
        get() = correct == checked

}
