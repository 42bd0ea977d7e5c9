/*
 * Holds one material's progress statistic as an ORMLite table row. ORMLite rebuilds rows through
 * the no-argument constructor, while the other two constructors fill the fields from raw values or
 * from a ProgramMaterialStatisticDto taken from the API, normalizing type and status strings as
 * they go. Nested test results, interactions and longread page statistics live as lists in
 * serialized columns. Equality and hashing rest on the id alone.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
open class LearningProgramMaterialStatistic() : Serializable {

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_UID = "uid"
        const val COLUMN_RESULTS = "user_results"
        const val COLUMN_RESULTS_LAST = "user_results_last"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_MATERIAL_ID = "material_id"
        const val COLUMN_SCORM_LAST_ATTEMPT = "scorm_last_attempt"
        const val COLUMN_TYPE = "type"
        const val COLUMN_POINTS = "points"
        const val COLUMN_PERCENT = "percent"
        const val COLUMN_STATUS = "status"
        const val COLUMN_START_TIME = "start_time"
        const val COLUMN_END_TIME = "end_time"
        const val COLUMN_CHECKED = "is_checked"
        const val COLUMN_DURATION = "duration"
        const val COLUMN_INTERACTIONS = "interactions"
        const val COLUMN_UPDATED_PAGES = "updated_pages"
        const val COLUMN_DATA = "data"
        const val COLUMN_ATTEMPT = "attempt"
    }

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    /**
     * Stored as one serialized blob rather than a child table, so LearningProgramTestUserResult
     * must stay Serializable, and changing its shape can make old rows unreadable.
     */
    @DatabaseField(columnName = COLUMN_RESULTS, dataType = DataType.SERIALIZABLE)
    open var results = ArrayList<LearningProgramTestUserResult>()

    @DatabaseField(columnName = COLUMN_RESULTS_LAST, dataType = DataType.SERIALIZABLE)
    var lastResults = ArrayList<LearningProgramTestUserResult>()

    @DatabaseField(columnName = COLUMN_SCORM_LAST_ATTEMPT)
    var lastScormAttempt: String? = ""

    @DatabaseField(columnName = COLUMN_STATUS)
    open var status: String = ""

    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions = ArrayList<InteractionStatistic>()

    /**
     * Private backing field for longreadPages; ORMLite still reads and writes it directly through
     * the annotation.
     */
    @DatabaseField(columnName = COLUMN_UPDATED_PAGES, dataType = DataType.SERIALIZABLE)
    private var updatedPages = ArrayList<LongreadPageStatistic>()

    /**
     * The longread page statistics; reading gives the live list, assigning stores a copy.
     */
    var longreadPages: List<LongreadPageStatistic>
        get() = updatedPages
        set(value) {
            updatedPages = ArrayList(value)
        }

    /**
     * ORMLite generates the id on insert when it is 0; allowGeneratedIdInsert lets a row keep an
     * id that is already set, such as the one copied from the DTO.
     */
    @DatabaseField(generatedId = true, columnName = COLUMN_ID, allowGeneratedIdInsert = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_START_TIME)
    var startTime: Long = 0

    @DatabaseField(columnName = COLUMN_END_TIME)
    open var endTime: Long = 0

    @DatabaseField(columnName = COLUMN_DATA)
    open var data: String? = null

    @DatabaseField(columnName = COLUMN_ATTEMPT)
    open var attempt = 0

    @DatabaseField(columnName = COLUMN_POINTS)
    open var points = 0

    @DatabaseField(columnName = COLUMN_PERCENT)
    open var percent = 0

    @DatabaseField(columnName = COLUMN_DURATION)
    var duration: Long = 0

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    constructor(
        id: Int,
        updatedAt: Long,
        type: String,
        startTime: Long,
        endTime: Long,
        data: String?,
        results: ArrayList<LearningProgramTestUserResult>,
        attempt: Int,
        points: Int,
        status: String,
        percent: Int,
        duration: Long,
        interactions: List<InteractionStatistic>,
        updatedPages: List<LongreadPageStatistic>
    ) : this() {
        this.id = id
        this.updatedAt = updatedAt
        this.type = type
        this.startTime = startTime
        this.endTime = endTime
        this.data = data
        // The list is stored as given, not copied, so later changes to the caller's list show up
        // here; interactions and pages below are copied instead.
        this.results = results
        this.attempt = attempt
        this.points = points
        this.percent = percent
        // Normalize the status; unknown values become "none"
        this.status = when (status) {
            "completed",
            "checking",
            "failure" -> status
            "fail" -> "failure"
            else -> "none"
        }
        this.duration = duration
        this.interactions = ArrayList(interactions)
        this.updatedPages = ArrayList(updatedPages)
    }

    constructor(
        materialStatistic: ProgramMaterialStatisticDto
    ) : this() {
        this.id = materialStatistic.id
        this.updatedAt = materialStatistic.updatedAt
        // Only known material types pass through; any other value, e.g. "audio", becomes an empty
        // string.
        this.type = when (materialStatistic.type) {
            "longread" -> "longread"
            "video" -> "video"
            "test" -> "test"
            "scorm" -> "scorm"
            "document" -> "document"
            "link" -> "link"
            "html" -> "html"
            "pdf" -> "pdf"
            else -> ""
        }
        // A missing time becomes -1 rather than the field default 0.
        this.startTime = materialStatistic.startTime ?: -1
        this.endTime = materialStatistic.endTime ?: -1
        this.data = materialStatistic.data ?: ""
        // Each API result is wrapped in a LearningProgramTestUserResult; if userResults is null,
        // or the mapped list is not an ArrayList, the safe cast yields null and the empty default
        // list is kept.
        this.results = materialStatistic.userResults?.map { LearningProgramTestUserResult(it) } as? ArrayList ?: this.results
        this.attempt = materialStatistic.attempt ?: 0
        this.points = materialStatistic.points ?: 0
        // Normalize the status; unknown or missing values become "none"
        this.status = when (materialStatistic.status) {
            "completed" -> "completed"
            "in_progress" -> "in_progress"
            "checking" -> "checking"
            "failure",
            "fail" -> "failure"
            else -> "none"
        }
        // Only the value 1 counts as checked; any other value leaves it false.
        this.isChecked = materialStatistic.isChecked == 1
        this.percent = materialStatistic.percent ?: 0
        this.duration = materialStatistic.duration ?: 0
        // Each interaction is built with this statistic's id; a null list keeps the empty default,
        // as with results above.
        this.interactions =
            materialStatistic.interactions?.map { InteractionStatistic(materialStatistic.id, it) } as? ArrayList ?: this.interactions
        this.updatedPages =
            materialStatistic.updatedPages?.map { LongreadPageStatistic(materialStatistic.id, it) } as? ArrayList ?: this.updatedPages
    }

    /**
     * Unlike assigning results directly, this copies the list, so the stored ArrayList is not
     * shared with the caller.
     */
    fun setResults(value: List<LearningProgramTestUserResult>) {
        results = ArrayList(value)
    }

    fun setInteractions(value: List<InteractionStatistic>) {
        interactions = ArrayList(value)
    }


    /**
     * Equality rests on id only, so two statistics not yet saved both have id 0 and compare equal,
     * which matters in sets and map keys.
     */
    override fun equals(other: Any?) = other is LearningProgramMaterialStatistic && this.id == other.id

    override fun hashCode() = id

    /**
     * Reads status, not the isChecked column, so a statistic with status "checking" returns true
     * whatever isChecked holds.
     */
    fun isChecking(): Boolean {
        return this.status == "checking"
    }
}
