/*
 * Describes a learning-program review row that ORMLite stores and that can be serialized as a
 * whole object. Column names live in the companion, so the annotations and queries share one
 * spelling. The secondary constructors fill an instance either from a bare program id or from a
 * FeedbackDto.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.FeedbackDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * Отзыв о программе обучения
 */
@DatabaseTable
open class ProgramReview : Serializable {
    /**
     * Rating limits and review status strings are kept here as constants; nothing in this class
     * reads them itself.
     */
    companion object {
        /**
         * Минимальное количество отзывов
         */
        const val MIN_REVIEW_COUNT = 5

        /**
         * Минимальный рейтинг
         */
        const val MIN_RATING = 1f

        /**
         * Статус активного отзыва
         */
        const val REVIEW_STATUS_ACTIVE = "active"

        /**
         * Статус отзыва со скрытым комментарием
         */
        const val REVIEW_STATUS_HIDDEN_COMMENT = "hidden_comment"

        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_PROGRAM_ID = "learning_program_id"
        const val COLUMN_COMMENT = "comment"
        const val COLUMN_USER_ID = "user_id"
        const val COLUMN_MARK = "mark"
        const val COLUMN_STATUS = "status"
    }

    /**
     * Уникальный идентификатор отзыва.
     */
    @DatabaseField(generatedId = false, columnName = COLUMN_ID, id = true)
    var id: Int = -1

    /**
     * Идентификатор модуля приложения
     */
    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    /**
     * Уникальный идентификатор программы.
     */
    @DatabaseField(generatedId = false, columnName = COLUMN_PROGRAM_ID)
    var programId: Int = -1

    /**
     * Уникальный идентификатор пользователя, который оставил отзыв
     */
    @DatabaseField(generatedId = false, columnName = COLUMN_USER_ID)
    var userId: Int = -1

    /**
     * Комментарий
     */
    @DatabaseField(columnName = COLUMN_COMMENT)
    var comment: String = ""

    /**
     * Оценка
     */
    @DatabaseField(columnName = COLUMN_MARK)
    var mark: Int = 0

    constructor()
    /**
     * Sets both the primary key and programId to the same value, so a review made this way is
     * keyed by its program: for programId 12 the row id is 12, and userId stays -1.
     */
    constructor(programId: Int) {
        this.id = programId
        this.programId = programId
    }

    /**
     * Copies the DTO's ids, mark and comment. moduleId is not copied and keeps 0, and a null
     * comment becomes an empty string.
     */
    constructor(feedbackDto: FeedbackDto) {
        this.id = feedbackDto.id
        this.programId = feedbackDto.learningProgramId
        this.userId = feedbackDto.userId
        this.mark = feedbackDto.mark
        this.comment = feedbackDto.comment ?: ""
    }
}
