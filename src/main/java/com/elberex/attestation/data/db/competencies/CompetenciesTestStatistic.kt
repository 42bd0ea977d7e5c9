/*
 * Holds one competency test statistic as a database row, filled from the server DTO by the
 * secondary constructor. Both nested lists are stored as serialized values inside the row rather
 * than in their own tables. completedCurrentTurns derives the finished turn count from currentTurn
 * and completed.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.attestation.data.dto.competencies.CompetenciesStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

/**
 * The user's statistic of one competency test: turns, times, result percent, the competency
 * breakdown and the answers. changed marks a statistic still to be sent.
 */
@DatabaseTable(tableName = "competencies_test_statistic")
class CompetenciesTestStatistic() : Serializable {

    /**
     * The test id is also the row key, so each test has at most one statistic row.
     */
    @DatabaseField(columnName = "id", id = true)
    var id: Int = 0

    @DatabaseField(columnName = "completed")
    var completed: Boolean = false

    @DatabaseField(columnName = "currentTurn")
    var currentTurn: Int = 0

    @DatabaseField(columnName = "percent")
    var percent: Int = 0

    @DatabaseField(columnName = "timestamp")
    var timestamp: Long = 0

    @DatabaseField(columnName = "startTime")
    var startTime: Long = 0

    @DatabaseField(columnName = "complitedDate")
    var complitedDate: Long = 0

    @DatabaseField(columnName = "changed")
    var changed: Boolean = false

    /**
     * With DataType.SERIALIZABLE the whole list is written as one Java-serialized value, so the
     * list and CompetenciesStatisticItem must stay Serializable.
     */
    @DatabaseField(columnName = "competencies", dataType = DataType.SERIALIZABLE)
    var competencies: ArrayList<CompetenciesStatisticItem> = ArrayList()

    /**
     * Declared as ArrayList so the serialized field has a concrete Serializable type; userResults
     * is the view the rest of the code uses.
     */
    @DatabaseField(columnName = "userResults", dataType = DataType.SERIALIZABLE)
    private var userResultsList: ArrayList<CompetenciesUserResults> = ArrayList()

    var userResults: List<CompetenciesUserResults>
        get() = userResultsList
        set(value) {
            // Copies into a new ArrayList, so any List handed in can be serialized, and later
            // changes to the caller's list do not reach the stored one.
            userResultsList = ArrayList(value)
        }

    /**
     * Turns the user has finished: the current one counts only once completed.
     */
    val completedCurrentTurns: Int
        get() = if (completed) currentTurn else maxOf(currentTurn - 1, 0)

    /**
     * Flags arrive as 1 for true; changed keeps its false default, since a statistic just read
     * from the server has nothing to send.
     */
    constructor(dto: CompetenciesStatisticDto) : this() {
        id = dto.id
        completed = dto.completed == 1
        currentTurn = dto.currentTurn
        percent = dto.percent
        timestamp = dto.timestamp
        startTime = dto.startTime
        complitedDate = dto.completeDate
        competencies = ArrayList(dto.competencies.map { CompetenciesStatisticItem(it) })
        userResults = dto.userResults.map { CompetenciesUserResults(it) }
    }
}
