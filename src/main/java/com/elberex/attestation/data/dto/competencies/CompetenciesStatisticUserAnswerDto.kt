/*
 * Describes one answer option, with nullable text and image answers that can be reassigned later,
 * plus integer correct and checked values.
 */
package com.elberex.attestation.data.dto.competencies

import com.elberex.commonresources.data.api.Image

class CompetenciesStatisticUserAnswerDto(
        val id: Int = 0,
        var mcqAnswer: String? = null,
        var imageAnswer: Image? = null,
        val correct: Int = 0,
        val checked: Int = 0
)
