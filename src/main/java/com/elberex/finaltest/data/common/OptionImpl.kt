/*
 * Adapts an AnswerDTO into a serializable Option by copying its id, text and image; isCorrect is
 * true only when the DTO's correct string equals "1".
 */
package com.elberex.finaltest.data.common

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.learn.AnswerDTO
import java.io.Serializable

class OptionImpl(dto: AnswerDTO) : Option, Serializable {

    override val id = dto.id
    override val answer: String = dto.mcqAnswer
    override val imageAnswer: Image? = dto.imageAnswer
    override val isCorrect = dto.correct == "1"
}
