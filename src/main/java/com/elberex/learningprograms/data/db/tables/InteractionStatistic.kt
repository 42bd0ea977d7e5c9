/*
 * Holds an interaction's result for a material, built directly or from an API DTO whose null
 * fields become zero or empty text.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.InteractionStatisticDto
import java.io.Serializable

class InteractionStatistic(
    var materialId: Int,
    var id: Int,
    var duration: Long,
    var points: Int,
    var type: String,
    var status: String
) : Serializable {

    companion object {
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAIL = "fail"
    }

    /**
     * A DTO status of "fail" becomes "failure" and "completed" is kept. Any other value, including
     * null, becomes "appointed".
     */
    constructor(materialId: Int, dto: InteractionStatisticDto) : this(
        materialId = materialId,
        id = dto.id ?: 0,
        duration = dto.duration ?: 0,
        points = dto.points ?: 0,
        type = dto.type.orEmpty(),
        status = when (dto.status) {
            "fail" -> "failure"
            "completed" -> "completed"
            else -> "appointed"
        }
    )

    /**
     * Two statistics are equal whenever their ids match, regardless of material, points or status.
     */
    override fun equals(other: Any?): Boolean = other is InteractionStatistic && other.id == id
    /**
     * Mixes all six fields with the usual multiply-by-31 scheme.
     */
    override fun hashCode(): Int {
        var result = materialId
        result = 31 * result + id
        result = 31 * result + duration.hashCode()
        result = 31 * result + points
        result = 31 * result + type.hashCode()
        result = 31 * result + status.hashCode()
        return result
    }
}
