/*
 * LearningProgramMaterial is an OrmLite table row and a Serializable model of one learning-program
 * material, and its second constructor fills it from a MaterialDto. Fields marked @DatabaseField
 * are stored in columns named by the companion constants. longreadPages, questions and statistic
 * carry no annotation, so they live only in memory and must be attached after a row is loaded.
 * Assigning questions recomputes the stored hasImageQuestion flag. The test display options are
 * not columns of their own; the accessors at the bottom read them from customSettings on demand.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.data.common.CustomTestSettings
import com.elberex.learningprograms.data.api.response.MaterialDto
import com.elberex.learningprograms.data.db.bean.LinkObject
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable

@DatabaseTable
class LearningProgramMaterial : Serializable {

    companion object {
        const val COLUMN_ID = "id"

        const val COLUMN_NAME = "name"
        const val COLUMN_TYPE = "type"
        const val COLUMN_FILENAME = "filename"
        const val COLUMN_FILE = "file"
        const val COLUMN_VIDEO = "video"
        const val COLUMN_IS_CHECKED = "is_checked"
        const val COLUMN_UPDATED_AT = "updated_at"

        const val COLUMN_IS_RANDOM_QUESTIONS = "is_random_questions"

        const val COLUMN_QUESTIONS_COUNT = "questions_count"

        const val COLUMN_MAX_POINTS = "max_points"

        const val COLUMN_PDF = "pdf"
        const val COLUMN_SCORM = "scorm"
        const val COLUMN_HTML = "html"
        const val COLUMN_LINK = "link"

        const val COLUMN_QUESTIONS = "questions"

        const val COLUMN_SCORES = "scores"
        const val COLUMN_TEST_TIME = "test_time"
        const val COLUMN_HAS_TEST_TIME = "has_test_time"
        const val COLUMN_IS_RATING = "is_rating"

        const val COLUMN_ATTEMPTS_COUNT = "attempts_count"

        const val COLUMN_STATISTIC = "statistic"
        const val COLUMN_STATISTIC_OFFLINE = "statistic_offline"

        const val COLUMN_POINTS_FOR_MCQ = "pointsForMcq"
        const val COLUMN_POINTS_FOR_DND = "pointsForDnd"
        const val COLUMN_INTERACTIONS = "interactions"

        const val COLUMN_CUSTOM_SETTINGS = "custom_settings"
        const val COLUMN_ALLOW_SKIP_PAGES = "allowSkipPages"

        const val COLUMN_IMAGE = "image"

        const val COLUMN_MOBILE_INCOMPATIBILITY = "mobile_incompatibility"

        /**
         * Keys looked up in customSettings by the accessors at the end of the class.
         */
        const val SETTING_TEST_PASSED_STRING = "test_passed"
        const val SETTING_TEST_PERFECT_STRING = "test_perfect"
        const val SETTING_TEST_FAILED_STRING = "test_failed"
        const val SETTING_SHOW_CORRECT_ANSWERS_INT = "show_answers"
        const val SETTING_SHOW_RECOMMENDATIONS_INT = "show_recommendations"
        const val SETTING_ALLOW_SEE_DETAILS_BOOLEAN = "allow_see_details"
        const val SETTING_RESULT_VALUE_INT = "result_value"
        const val SETTING_SHOW_RESULT_SCORE_BOOLEAN = "show_result_text"
        const val SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN = "allow_skip_questions"
        const val SETTING_ALLOW_SHARE_PDF = "allow_pdf_sharing"
        const val SETTING_TEST_BARRIER_INT = "test_barrier"

        /**
         * Codes compared with resultValue(); isShowPercent is true only for
         * SETTING_RESULT_PERCENT, which is 1.
         */
        const val SETTING_RESULT_PERCENT = 1
        const val SETTING_RESULT_POINTS = 2
        const val SETTING_RESULT_NONE = 3

        const val SETTING_ACCESS_ALL = 1
        const val SETTING_ACCESS_MANAGER_ONLY = 2
        const val SETTING_ACCESS_NOBODY = 3
    }

    /**
     * OrmLite needs a no-argument constructor to create instances when it reads rows.
     */
    constructor()

    /**
     * Primary key column. -1 is the default when no DTO id is available.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField(columnName = COLUMN_NAME)
    var name: String = ""

    @DatabaseField(columnName = COLUMN_TYPE)
    var type: String = ""

    /**
     * DataType.SERIALIZABLE stores the whole object as Java-serialized bytes in one column, so the
     * stored type has to implement Serializable.
     */
    @DatabaseField(columnName = COLUMN_FILE, dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null

    /**
     * Keyed "sd" and "hd". The constructor adds an entry only when the DTO supplies that quality,
     * so the map may hold zero, one or two entries.
     */
    @DatabaseField(columnName = COLUMN_VIDEO, dataType = DataType.SERIALIZABLE)
    var video: HashMap<String, ApiFile> = hashMapOf()

    /**
     * Stays -1 when the DTO gives no scores.
     */
    @DatabaseField(columnName = COLUMN_SCORES)
    var scores: Int = -1

    @DatabaseField(columnName = COLUMN_CUSTOM_SETTINGS, dataType = DataType.SERIALIZABLE)
    var customSettings: CustomTestSettings = CustomTestSettings()

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_PAGES)
    var allowSkipPages: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_RATING)
    var isRating: Boolean = false

    @DatabaseField(columnName = COLUMN_PDF, dataType = DataType.SERIALIZABLE)
    var pdf: ApiFile? = null

    @DatabaseField(columnName = COLUMN_HTML, dataType = DataType.SERIALIZABLE)
    var html: ApiFile? = null

    @DatabaseField(columnName = COLUMN_SCORM, dataType = DataType.SERIALIZABLE)
    var scorm: ApiFile? = null

    @DatabaseField(columnName = COLUMN_LINK, dataType = DataType.SERIALIZABLE)
    var link: LinkObject? = null

    @DatabaseField(columnName = COLUMN_MOBILE_INCOMPATIBILITY)
    var mobileIncompatability: Boolean? = null

    /**
     * Not persisted with this row.
     */
    var longreadPages: List<ProgramMaterialLongreadPage>? = null
    /**
     * The setter stores the list and then sets hasImageQuestion to true if any question has a
     * sized image or any option has a sized imageAnswer. A null or empty list gives false. For
     * example, if one option of the third question has a sized imageAnswer, the flag becomes true.
     */
    var questions: List<ProgramMaterialTestQuestion>? = null
        set(value) {
            field = value
            hasImageQuestion = value?.any {
                it.image?.hasAnySize() == true
                        || it.options.any { option -> option.imageAnswer?.hasAnySize() == true }
            } == true
        }

    /**
     * Persisted, so the flag stays readable when the questions list is not loaded.
     */
    @DatabaseField
    var hasImageQuestion: Boolean = false

    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_HAS_TEST_TIME)
    var hasTestTime: Boolean = false

    /**
     * Held in seconds. The constructor multiplies the DTO minutes by 60, so 15 becomes 900. It
     * stays 0 when hasTestTime is false.
     */
    @DatabaseField(columnName = COLUMN_TEST_TIME)
    var testTimeSec: Int = 0

    @DatabaseField(columnName = COLUMN_ATTEMPTS_COUNT)
    var attemptsCount: Int = 0

    @DatabaseField(columnName = COLUMN_IS_RANDOM_QUESTIONS)
    var isRandomQuestions = false

    @DatabaseField(columnName = COLUMN_QUESTIONS_COUNT)
    var questionsCount: Int = 0

    @DatabaseField(columnName = COLUMN_MAX_POINTS)
    var maxPoints: Int = 0

    /**
     * Not persisted with this row.
     */
    var statistic: LearningProgramMaterialStatistic? = null

    @DatabaseField(columnName = COLUMN_POINTS_FOR_MCQ)
    var pointsForMcq: Int = 0

    @DatabaseField(columnName = COLUMN_POINTS_FOR_DND)
    var pointsForDnd: Int = 0

    /**
     * The whole list is stored as one serialized blob in the interactions column.
     */
    @DatabaseField(columnName = COLUMN_INTERACTIONS, dataType = DataType.SERIALIZABLE)
    var interactions: ArrayList<ProgramMaterialVideoInteraction>? = null


    @DatabaseField
    var duration: Int = 0

    /**
     * The DTO constructor always resets this to false.
     */
    @DatabaseField
    var wasAttemptImprove: Boolean = false

    @DatabaseField(columnName = COLUMN_IMAGE, dataType = DataType.SERIALIZABLE)
    var image: Image? = null

    /**
     * A null DTO is accepted: every field then takes its fallback value, such as id -1, empty name
     * and type "unsupported".
     */
    constructor(material: MaterialDto?) {
        this.id = material?.id ?: -1
        this.name = material?.name ?: ""
        // Any type outside the listed set, or a null type, is stored as "unsupported", so later
        // code only ever sees one of nine values.
        this.type = when(material?.type) {
            "pdf" -> "pdf"
            "scorm" -> "scorm"
            "video" -> "video"
            "test" -> "test"
            "html" -> "html"
            "link" -> "link"
            "longread" -> "longread"
            "document" -> "document"
            else -> "unsupported"
        }
        this.allowSkipPages = material?.allowSkipPages.toBoolean()
        // The integer flag counts as true only when it equals exactly 1; 0, 2 or null all give
        // false.
        this.isRating = material?.isRating == 1
        this.pdf = material?.pdf
        // Builds a new ApiFile so that the DTO's separate fileName is kept. A missing size becomes
        // 0.
        this.file = if (material?.file != null) ApiFile(material.file?.url, material.file?.size ?: 0, material.fileName) else null
        this.html = material?.html
        this.scorm = material?.scorm
        this.link = material?.link
        material?.video?.sd?.let { this.video["sd"] = it }
        material?.video?.hd?.let { this.video["hd"] = it }
        this.updatedAt = material?.updatedAt ?: 0
        this.scores = material?.scores ?: -1
        this.hasTestTime = material?.hasTestTime == 1
        // Converts the DTO minutes to seconds, and only when hasTestTime is true.
        if(this.hasTestTime) this.testTimeSec = (material?.testTime ?: 0) * 60
        this.attemptsCount = material?.attemptsCount ?: 0
        this.isRandomQuestions = material?.isRandomQuestions == 1
        this.questionsCount = material?.questionsCount ?: 0
        this.maxPoints = material?.maxPoints ?: 0
        this.pointsForMcq = material?.pointsForMcq ?: 0
        this.pointsForDnd = material?.pointsForDnd ?: 0
        // Wraps each interaction DTO. A null DTO list leaves interactions null rather than empty.
        this.interactions = material?.interactions?.mapTo(ArrayList()) { ProgramMaterialVideoInteraction(it) }
        this.customSettings = CustomTestSettings(material?.customSettings)
        this.duration = material?.duration ?: 0
        this.wasAttemptImprove = false
        // Keeps the image only if it reports at least one size; otherwise image is null.
        this.image = material?.image?.takeIf { it.hasAnySize() }
        this.mobileIncompatability = material?.mobile_incompatibility.toBoolean()
    }

    /**
     * Values read from customSettings on every access.
     */
    val testPassed get() = customSettings.getString(SETTING_TEST_PASSED_STRING)
    val testPerfect get() = customSettings.getString(SETTING_TEST_PERFECT_STRING)
    val testFailed get() = customSettings.getString(SETTING_TEST_FAILED_STRING)
    val testBarrier get() = customSettings.getInt(SETTING_TEST_BARRIER_INT)

    /**
     * Equality uses id alone, so two instances with the same id but different names or timestamps
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is LearningProgramMaterial && other.id == this.id
    }

    /**
     * Combines id, name, type, updatedAt, the file objects, scores, statistic and the test
     * counters using the usual multiply-by-31 chaining. A null object contributes 0.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + type.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + isRating.hashCode()
        result = 31 * result + (pdf?.hashCode() ?: 0)
        result = 31 * result + (file?.hashCode() ?: 0)
        result = 31 * result + (scorm?.hashCode() ?: 0)
        result = 31 * result + (html?.hashCode() ?: 0)
        result = 31 * result + (link?.hashCode() ?: 0)
        result = 31 * result + scores
        result = 31 * result + isRandomQuestions.hashCode()
        result = 31 * result + (statistic?.hashCode() ?: 0)
        result = 31 * result + hasTestTime.hashCode()
        result = 31 * result + attemptsCount
        result = 31 * result + questionsCount
        result = 31 * result + maxPoints
        return result
    }

    /**
     * Read with getBoolean even though the key name ends in INT.
     */
    val showRecommendationSetting get() = customSettings.getBoolean(SETTING_SHOW_RECOMMENDATIONS_INT)
    val showAnswerSetting get() = customSettings.getInt(SETTING_SHOW_CORRECT_ANSWERS_INT)
    /**
     * True for every show-answers value except CustomTestSettings.SETTING_SHOW_ANSWERS_NONE.
     */
    fun isShowCorrectAnswers(): Boolean = (showAnswerSetting != CustomTestSettings.SETTING_SHOW_ANSWERS_NONE)
    fun allowSeeDetails(): Boolean = customSettings.getBoolean(SETTING_ALLOW_SEE_DETAILS_BOOLEAN)
    fun resultValue(): Int = customSettings.getInt(SETTING_RESULT_VALUE_INT)
    val isShowPercent: Boolean get() = (resultValue() == LearningProgramMaterial.SETTING_RESULT_PERCENT)
    fun showResultText(): Boolean = customSettings.getBoolean(SETTING_SHOW_RESULT_SCORE_BOOLEAN)
    fun allowSkipQuestions(): Boolean = customSettings.getBoolean(SETTING_ALLOW_SKIP_QUESTIONS_BOOLEAN)
    /**
     * Also returns false when questions has not been attached, not only when no question is open.
     */
    fun hasOpenQuestions(): Boolean = questions?.any { it.isOpenQuestion} ?: false
    val isAllowSharePdf: Boolean get() = customSettings.getBoolean(SETTING_ALLOW_SHARE_PDF)
}
