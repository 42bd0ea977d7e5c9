package com.elberex.attestation.data.db.tests

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

/**
 * Вариант ответа теста с выбором ответов.
 */
class TestOption : Serializable {

    /**
     * ID варианта ответа.
     */
    val id: Int

    /**
     * Текст варината ответа.
     */
    val answer: String

    /**
     * Текст варината ответа изображением
     */
    val imageAnswer: Image

    /**
     * Признак правильности ответа.
     */
    val correct: Boolean

    /**
     * Конструктор.
     * @param dto DTO варианта ответа.
     */
    constructor(dto: AnswerDTO) {
        id = dto.id
        answer = dto.mcqAnswer ?: ""
        // A missing image becomes an empty Image, so imageAnswer is never null.
        imageAnswer = dto.imageAnswer ?: Image()
        // Correctness is sent as text; only the string "1" counts as correct.
        correct = dto.correct == "1"
    }

}
