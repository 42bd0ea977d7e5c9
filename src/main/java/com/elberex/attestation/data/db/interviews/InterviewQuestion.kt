/*
 * Stores one interview question in "interview_questions", linked to its parent Interview through
 * the interview_id foreign column. Its image and options list are each serialized into a single
 * column. It is built from a QuestionDTO and its parent. formMcqOptions turns options into fresh
 * McqOptionItem entries with nothing selected. isQuestionAnswered checks maps keyed by question id
 * of the same shape that InterviewStatistic.addUserReults consumes.
 */
package com.elberex.attestation.data.db.interviews

import com.elberex.core.data.attestation.QuestionDTO
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.utils.StringUtils
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(
    tableName = "interview_questions"
)
class InterviewQuestion() {

    companion object {
        const val COLUMN_INTERVIEW_ID = "interview_id"
    }

    @DatabaseField(
        id = true
    )
    var id: Int = 0

    @DatabaseField(
        dataType = DataType.SERIALIZABLE
    )
    var image: QuestionImage = QuestionImage()

    @DatabaseField
    var question: String = ""

    /**
     * Without foreignAutoRefresh, ORMLite fills only the parent's id when loading a question;
     * other Interview fields keep their defaults.
     */
    @DatabaseField(
        columnName = COLUMN_INTERVIEW_ID,
        foreign = true,
    )
    var interview: Interview = Interview()

    @DatabaseField(
        dataType = DataType.SERIALIZABLE
    )
    var options: LinkedList<InterviewOption> = LinkedList()

    @DatabaseField
    var isCommentAvailable: Boolean = false

    @DatabaseField
    var isMultipleAnswers: Boolean = false

    @DatabaseField
    var order: Int = 0

    constructor(dto: QuestionDTO, parent: Interview) : this() {
        this.id = dto.id ?: 0
        this.image = dto.image ?: QuestionImage()
        this.question = dto.question ?: ""
        this.interview = parent
        // Only 1 enables either flag; any other value or null gives false.
        this.isCommentAvailable = dto.isCommentAvailable == 1
        this.isMultipleAnswers = dto.isMultipleAnswers == 1
        this.options = LinkedList()
        dto.options?.forEach {
            this.options.add(InterviewOption(it))
        }
        this.order = dto.order ?: 0
    }

    /**
     * Works on the list passed in rather than this.options. For example, two options with ids 5
     * and 6 give two items with ids 5 and 6 and userAnswer false, in the same order.
     */
    fun formMcqOptions(
        options: List<InterviewOption>
    ): List<McqOptionItem> = LinkedList<McqOptionItem>().also { mcq ->
        options.forEach { option ->
            McqOptionItem().also {
                it.question = option.answer
                it.id = option.id
                it.userAnswer = false
            }.also { item -> mcq.add(item) }
        }
    }


    fun isQuestionAnswered(
        answers: Map<Int, List<McqOptionItem>>,
        comments: Map<Int, String>
    ): Boolean {
        // Returns true as soon as one option for this id is selected; an entry with every option
        // unselected falls through to the comment check.
        if (answers.containsKey(id))
            answers[id]?.forEach { mcqOptionItem ->
                if (mcqOptionItem.userAnswer) return true
            }
        // A question without options counts as answered by a non-empty comment
        if (options.isEmpty() && comments.containsKey(id) && !StringUtils.isEmpty(comments[id]))
            return true
        // Reached when nothing is selected. For a question with options, a comment alone gives
        // false, for example with answers {id: [false]} and comments {id: "x"}.
        return false
    }
}
