/*
 * ORMLite table row for a competencies test, filled either by ORMLite through the empty
 * constructor or from a CompetenciesTestDto. The DTO constructor turns null text into empty
 * strings, 0/1 flags into booleans and minutes into seconds, and wraps custom settings.
 */
package com.elberex.attestation.data.db.competencies

import com.elberex.core.data.attestation.CompetenciesTestDto
import com.elberex.core.data.attestation.CompetenciesTestSettingsDto
import com.elberex.core.toBoolean
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable(tableName = "competencies_tests")
class CompetenciesTest : Serializable {

    companion object {
        /**
         * Shared so that queries can name the isNew column.
         */
        const val IS_NEW = "isNew"
    }

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String = ""

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var order: Int = 0

    @DatabaseField
    var turnsCount: Int = 0

    @DatabaseField
    var timeLimit: Int = 0

    @DatabaseField(columnName = IS_NEW)
    var isNew: Boolean = false

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var testSettings: CompetenciesTestSettings? = null

    @DatabaseField
    var completedDate: Long = 0

    @DatabaseField
    var currentTurn: Int = 0

    @DatabaseField
    var countQuestions: Int = 0

    @DatabaseField
    var isFavorite: Boolean = false

    /**
     * ORMLite needs a no-argument constructor to build rows it reads.
     */
    constructor()

    constructor(dto: CompetenciesTestDto) {
        id = dto.id
        // Null or empty gives "", so name is never null.
        name = if (dto.name.isNullOrEmpty()) {""} else {dto.name ?: ""}
        description = if (dto.description.isNullOrEmpty()) {""} else {dto.description ?: ""}
        order = dto.order
        turnsCount = dto.turnsCount
        // minutes to seconds
        timeLimit = dto.timeLimit * 60
        isNew = dto.isNew == 1
        updatedAt = dto.updayedAt
        completedDate = dto.completeDate
        currentTurn = dto.currentTurn
        countQuestions = dto.countQuestions
        // Without custom settings, testSettings keeps its null default.
        dto.customSettings?.let {
            testSettings = CompetenciesTestSettings(it)
        }
        isFavorite = dto.isFavorite.toBoolean()
    }
}
