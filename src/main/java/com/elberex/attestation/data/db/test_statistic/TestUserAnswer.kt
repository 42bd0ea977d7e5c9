package com.elberex.attestation.data.db.test_statistic

import com.elberex.attestation.data.dto.statistic.UserAnswerDTO
import java.io.Serializable

/**
 * Ответ пользователя на вопрос теста.
 */
class TestUserAnswer(dto: UserAnswerDTO) : Serializable {
    /**
     * ID ответа пользователя.
     */
    val id: Int = dto.id ?: 0

    /**
     * Признак правильности ответа.
     */
    val correct: Boolean = dto.correct == 1
}
