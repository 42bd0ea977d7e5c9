package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticUserResultsDto
import java.io.Serializable

/**
 * The user's answers to one question of a competency test, stored inside its statistic.
 */
class CompetenciesUserResults(
    var id: Int = 0,
    var question: String? = null,
    var recommendation: String? = null,
    var type: String? = null,
    var userAnswers: List<CompetenciesStatisticUserAnswer> = emptyList()
) : Serializable {

    constructor(dto: CompetenciesStatisticUserResultsDto) : this(
        dto.id,
        dto.question,
        dto.recommendation,
        dto.type,
        ArrayList(dto.userAnswers.map { CompetenciesStatisticUserAnswer(it) })
    )

    /**
     * The question counts as answered once any of its options is chosen.
     */
    val isQuestionAnswered: Boolean
        get() = userAnswers.any { it.checked }

    /**
     * Right only when every option is chosen or left as its correctness says.
     */
    val isCorrectAnswered: Boolean
        get() = userAnswers.all { it.isCorrectAnswered }
}
