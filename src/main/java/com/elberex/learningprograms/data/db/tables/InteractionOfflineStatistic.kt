/*
 * Stores one interaction's result for a material as an ORMLite table row keyed by the interaction
 * id. The secondary constructors fill defaults for two kinds of result. A duration-only result is
 * typed "video" and has no points or answers. An answer-based result has zero duration.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.db.DatabaseAutoMigration
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseAutoMigration
@DatabaseTable
class InteractionOfflineStatistic {

    companion object {
        const val COLUMN_MATERIAL_ID: String = "material_id"
    }

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var status: String = ""

    /**
     * The whole answer list is kept as one serialized value, so reading existing rows depends on
     * ArrayList and InteractionAnswerOption staying deserializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var answers: ArrayList<InteractionAnswerOption> = ArrayList()

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    /**
     * The interaction id is the primary key, so the table holds at most one row per interaction,
     * whatever its material id.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var duration: Long = 0

    @DatabaseField
    var points: Int = 0

    /**
     * ORMLite needs this no-argument constructor to create objects before filling their fields.
     */
    constructor()

    constructor(
        materialId: Int,
        interactionId: Int,
        duration: Long,
        points: Int,
        type: String,
        status: String,
        answers: List<InteractionAnswerOption>
    ) : this() {
        this.materialId = materialId
        this.id = interactionId
        this.duration = duration
        this.points = points
        this.type = type
        this.status = status
        // The list is copied into an ArrayList because the serializable field is declared with
        // that type.
        this.answers = ArrayList(answers)
    }

    /**
     * For example, (7, 12, 3000, status) gives a "video" row for interaction 12 with 3000
     * duration, 0 points and no answers.
     */
    constructor(materialId: Int, interactionId: Int, duration: Long, status: String) : this(
        materialId, interactionId, duration, 0, "video", status, emptyList()
    )

    constructor(
        materialId: Int,
        interactionId: Int,
        points: Int,
        type: String,
        status: String,
        answers: List<InteractionAnswerOption>
    ) : this(
        materialId, interactionId, 0, points, type, status, answers
    )
}
