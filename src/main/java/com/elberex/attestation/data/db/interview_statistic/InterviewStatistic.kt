/*
 * Stores one interview attempt's statistics as an ORMLite row in "interview_statistics". It is
 * built either from a StatisticItemDTO or from in-session answer and comment maps passed to
 * addUserReults. Per-question results are kept as a LinkedList of InterviewUserResult,
 * Java-serialized into a single column, so InterviewUserResult and InterviewUserAnswer must stay
 * Serializable.
 */
package com.elberex.attestation.data.db.interview_statistic

import com.elberex.attestation.data.dto.statistic.StatisticItemDTO
import com.elberex.core.data.db.DatabaseAutoMigration
import com.elberex.finaltest.data.common.McqOptionItem
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.util.LinkedList

@DatabaseTable(
    tableName = "interview_statistics"
)
@DatabaseAutoMigration
class InterviewStatistic() {

    companion object {
        const val CHANGED_COLUMN_NAME = "changed"
    }

    @DatabaseField(
        id = true
    )
    /**
     * Primary key; when built from a DTO with no id it becomes 0.
     */
    var id: Int = 0

    @DatabaseField
    var completed: Boolean = false

    @DatabaseField
    var startTime: Long = 0L

    @DatabaseField
    var timestamp: Long = 0L

    @DatabaseField
    var completeDate: Long = 0L

    @DatabaseField(
        dataType = DataType.SERIALIZABLE
    )
    /**
     * Null until the DTO constructor or addUserReults fills it; the whole list is written as one
     * serialized column.
     */
    var userResults: LinkedList<InterviewUserResult>? = null

    @DatabaseField(
        columnName = CHANGED_COLUMN_NAME
    )
    var changed: Boolean = false

    constructor(dto: StatisticItemDTO) : this() {
        this.id = dto.id ?: 0
        // Only the value 1 means completed; 0, any other number or null give false.
        this.completed = dto.completed == 1
        this.startTime = dto.startTime ?: 0
        this.timestamp = dto.timestamp ?: 0
        this.completeDate = dto.completeDate ?: 0

        this.userResults = LinkedList()
        dto.userResults?.forEach {
            this.userResults?.add(
                InterviewUserResult(it)
            )
        }
    }

    fun addUserReults(
        userAnswers: Map<Int, List<McqOptionItem>>,
        userComments: Map<Int, String>
    ) {
        // Replaces any earlier list, so a second call keeps only the results from that call.
        userResults = LinkedList()
        userAnswers.forEach { answerEntry ->
            val comment = userComments[answerEntry.key] ?: ""
            userResults?.add(
                InterviewUserResult(
                    answerEntry.key,
                    comment,
                    answerEntry.value
                )
            )
        }

        // Questions that only have a comment get a result without answers
        userComments.forEach { comment ->
            val keyContains = userAnswers.keys.contains(comment.key)
            // For example, with answer keys {1, 2} and comments {2: "a", 3: "b"}, results are 1
            // with "", 2 with "a", then 3 with "b" and no answers.
            if (!keyContains) {
                userResults?.add(
                    InterviewUserResult(
                        comment.key, comment.value, ArrayList()
                    )

                )
            }
        }
    }
}
