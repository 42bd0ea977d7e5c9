package com.elberex.core.data.attestation

import com.elberex.core.data.common.QuestionImage
import com.elberex.core.data.learn.AnswerDTO
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.elberex.core.services.synchronization.synchronizer.validation.Values
import com.google.gson.annotations.SerializedName

class QuestionDTO {

    /**
     * Values the server puts in the type field; matching is by exact string.
     */
    companion object {
        /**
         * Тип вопроса "один из нескольких"
         */
        const val TYPE_MCQ = "mcq"

        /**
         * Тип вопроса "выбор картинки"
         */
        const val TYPE_IMAGE = "select-image"

        /**
         * Тип вопроса "открытый вопрос"
         */
        const val TYPE_OPEN_QUESTION ="open-question"
    }

    /**
     * Server identifier.
     */
    @ValidationRule(canBeDefault = false)
    @SerializedName("id")
    val id : Int? = Values.DEFAULT_INT

    /**
     * Text of question.
     */
    @ValidationRule(canBeNull = false)
    @SerializedName("question")
    var question : String? = null
        /**
         * Required by the validation rule; a null question fails the check even though the type
         * allows null.
         */
        private set

    /**
     * список опций ответов
     */
    @SerializedName("options")
    var options: List<AnswerDTO>? = null
        /**
         * Null when no options are sent; an open question may arrive this way.
         */
        private set

    /**
     * Доступен ли комментарий к вопросу
     */
    @SerializedName("is_comment_available")
    val isCommentAvailable : Int? = 0

    /**
     * Multi/one question.
     */
    @SerializedName("multiple_answers")
    val isMultipleAnswers : Int? = isCommentAvailable

    /**
     * Order of question in case when order type is changed.
     */
    val order : Int? = isMultipleAnswers

    /**
     * Type of question (mcq)
     */
    @SerializedName("type")
    var type : String? = null
        /**
         * Holds one of the TYPE_ constants, or some other string when the server sends a type not
         * listed here.
         */
        private set

    /**
     * Объект рекомендации
     */
    var recommendation : String? = null
        /**
         * Has no SerializedName, so Gson maps it from the key recommendation.
         */
        private set

    /**
     * Объект картинки
     */
    @SerializedName("image")
    val image : QuestionImage? = QuestionImage()
}
