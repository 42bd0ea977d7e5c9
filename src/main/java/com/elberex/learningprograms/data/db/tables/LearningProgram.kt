/*
 * Holds one learning program as an ORMLite row that is also Java-serializable, filled from a
 * LearningProgramDto by one of two constructors that keep the field defaults wherever a nullable
 * DTO value is null. recalculateDownloadable reads the in-memory sections, which are not
 * persisted, and builds a QualityDownloadable with the program's base files plus separate "sd" and
 * "hd" video lists; that result is stored as a serialized column. The sections must be attached,
 * either by the second constructor or by assignment, before recalculateDownloadable is called;
 * otherwise it builds an empty content list. Equality depends only on id.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.commonresources.downloadables.ApiFileDownloadable
import com.elberex.core.data.MaterialTypes
import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.QuestionImage
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.toBoolean
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.db.bean.Category
import com.elberex.learningprograms.data.db.bean.Tag
import com.j256.ormlite.field.DataType.SERIALIZABLE
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import java.io.Serializable
import java.util.ArrayList

/**
 * No table name is given, so ORMLite derives it from the class; the no-arg primary constructor is
 * what ORMLite uses to create instances when reading rows.
 */
@DatabaseTable
class LearningProgram() : Serializable {
    /**
     * Maps a DTO without attaching section objects, so sections stays null and a later
     * recalculateDownloadable finds no materials; for each nullable DTO value, "?:" keeps the
     * default set by the primary constructor, e.g. a null name leaves "".
     */
    constructor(learningProgramDTO: LearningProgramDto) : this() {
        this.id = learningProgramDTO.id
        this.name = learningProgramDTO.name ?: this.name
        this.updatedAt = learningProgramDTO.updatedAt
        this.description = learningProgramDTO.description ?: this.description
        this.numberingType = learningProgramDTO.numberingType ?: this.numberingType
        this.order = learningProgramDTO.order
        // Only the number 1 maps to true; 0, 2 or any other value gives false.
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        // A null tag list becomes an empty list; the result is copied into an ArrayList because
        // the field's declared type is ArrayList, which its SERIALIZABLE column stores.
        this.tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: listOf())
        // Only the section ids are kept here; the section objects themselves are not attached by
        // this constructor.
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable =
            learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable =
            learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        this.deadlineForPassingNoticeForTime =
            learningProgramDTO.deadlineForPassingNoticeForTime
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        this.isFavorite = learningProgramDTO.isFavorite.toBoolean()
        this.moduleId = learningProgramDTO.moduleId ?: this.moduleId
        this.moduleName = learningProgramDTO.moduleName ?: this.moduleName
        // A null DTO flag keeps the default false rather than being read as false from the server.
        this.allowCommenting =
            learningProgramDTO.allowCommenting?.toBoolean()
                ?: this.allowCommenting
        this.countComments =
            learningProgramDTO.countComments ?: this.countComments
        this.countNewComments =
            learningProgramDTO.countNewComments ?: this.countNewComments
        this.isCommented =
            learningProgramDTO.isCommented?.toBoolean() ?: this.isCommented
        this.allowSkipMaterial =
            learningProgramDTO.allowSkipMaterial?.toBoolean() ?: this.allowSkipMaterial
    }

    /**
     * Same mapping as the first constructor, except that name and description are trimmed (e.g. "
     * Intro " becomes "Intro") and the given sections are attached for recalculateDownloadable.
     */
    constructor(
        learningProgramDTO: LearningProgramDto,
        sections: List<LearningProgramSection>
    ) : this() {
        this.id = learningProgramDTO.id
        this.description = (learningProgramDTO.description?.trim()) ?: this.description
        this.name = learningProgramDTO.name?.trim() ?: this.name
        this.updatedAt = learningProgramDTO.updatedAt
        this.numberingType = learningProgramDTO.numberingType ?: this.numberingType
        this.order = learningProgramDTO.order
        this.isRequired = learningProgramDTO.isRequired == 1
        this.imageWide = learningProgramDTO.imageWide
        this.category = Category(learningProgramDTO.category)
        this.tags = ArrayList(learningProgramDTO.tags?.map { Tag(it) } ?: ArrayList())
        this.sectionsIds = ArrayList(learningProgramDTO.sections.map { it.id })
        // sectionsIds above still comes from the DTO, not from this list.
        this.sections = sections
        this.isFeedbackAvaialable = learningProgramDTO.isFeedbackAvailable.toBoolean()
        this.isFeedbackCommentAvaialable =
            learningProgramDTO.isFeedbackCommentAvailable.toBoolean()
        this.isAnotherUserFeedbackAvaialable =
            learningProgramDTO.isAnotherUserFeedbackAvailable.toBoolean()
        this.deadlineForPassingAt = learningProgramDTO.deadlineForPassingAt
        this.deadlineForPassingNoticeForTime = learningProgramDTO.deadlineForPassingNoticeForTime
        this.feedbackCount = learningProgramDTO.feedbackCount
        this.feedbackAverageMark = learningProgramDTO.feedbackAverageMark
        this.isFavorite = learningProgramDTO.isFavorite.toBoolean()
        this.moduleId = learningProgramDTO.moduleId ?: this.moduleId
        this.moduleName = learningProgramDTO.moduleName ?: this.moduleName
        this.allowCommenting =
            learningProgramDTO.allowCommenting?.toBoolean() ?: this.allowCommenting
        this.countComments = learningProgramDTO.countComments ?: this.countComments
        this.countNewComments = learningProgramDTO.countNewComments ?: this.countNewComments
        this.isCommented = learningProgramDTO.isCommented?.toBoolean() ?: this.isCommented
        this.allowSkipMaterial =
            learningProgramDTO.allowSkipMaterial?.toBoolean() ?: this.allowSkipMaterial
    }

    /**
     * Primary key; -1 is the value before a DTO has been copied in, and equals compares only this
     * field.
     */
    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1
    @DatabaseField(columnName = COLUMN_NAME)
    var name = ""
    @DatabaseField(columnName = COLUMN_DESCRIPTION)
    var description = ""
    @DatabaseField(columnName = COLUMN_UPDATED_AT)
    var updatedAt: Long = 0L
    @DatabaseField(columnName = COLUMN_NUMBERING_TYPE)
    var numberingType = NUMBERING_NONE
    @DatabaseField(columnName = COLUMN_ORDER)
    var order: Int = 0
    @DatabaseField(columnName = COLUMN_IS_REQUIRED)
    var isRequired: Boolean = false

    /**
     * Not a database field, so it is lost when the row is reloaded; only its isNew flag enters
     * hashCode.
     */
    var statistic: LearningProgramStatistic? = null

    /**
     * SERIALIZABLE columns hold the whole object in serialized form, so the stored type must
     * implement Serializable.
     */
    @DatabaseField(columnName = COLUMN_IMAGE_WIDE, dataType = SERIALIZABLE)
    var imageWide: Image? = Image()
    @DatabaseField(columnName = COLUMN_CATEGORY, dataType = SERIALIZABLE)
    var category: Category = Category()
    @DatabaseField(columnName = COLUMN_TAGS, dataType = SERIALIZABLE)
    var tags: ArrayList<Tag> = ArrayList()
    @DatabaseField(columnName = COLUMN_SECTIONS_IDS, dataType = SERIALIZABLE)
    var sectionsIds: ArrayList<Int> = ArrayList()
    /**
     * Neither sections nor download is persisted; after a database load, sections is null until
     * assigned.
     */
    var sections: List<LearningProgramSection>? = null
    var download: Download? = null
    /**
     * Persisted in serialized form and replaced on each recalculateDownloadable call.
     */
    @DatabaseField(columnName = COLUMN_DOWNLOADABLE, dataType = SERIALIZABLE)
    var downloadable: QualityDownloadable? = null
    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_AVAILABLE)
    var isFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE)
    var isFeedbackCommentAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE)
    var isAnotherUserFeedbackAvaialable: Boolean = false

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_AT)
    var deadlineForPassingAt: Long = 0

    @DatabaseField(columnName = COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME)
    var deadlineForPassingNoticeForTime: Long = 0

    @DatabaseField(columnName = COLUMN_FEEDBACK_COUNT)
    var feedbackCount: Int = 0

    @DatabaseField(columnName = COLUMN_FEEDBACK_AVERAGE_MARK)
    var feedbackAverageMark: Double = 0.0

    /**
     * No column name is given, so ORMLite derives it from the field name.
     */
    @DatabaseField
    var isFavorite: Boolean = false


    /**
     * These literal names match COLUMN_MODULE_ID and COLUMN_MODULE_NAME in the companion object.
     */
    @DatabaseField(columnName = "module_id")
    var moduleId: Int = 0
    @DatabaseField(columnName = "module_name")
    var moduleName = ""

    @DatabaseField(columnName = COLUMN_ALLOW_COMMENTING)
    var allowCommenting: Boolean = false
    @DatabaseField(columnName = COLUMN_COUNT_COMMENTS)
    var countComments: Int = 0
    @DatabaseField(columnName = COLUMN_COUNT_NEW_COMMENTS)
    var countNewComments: Int = 0
    @DatabaseField(columnName = COLUMN_IS_COMMENTED)
    var isCommented: Boolean = false

    @DatabaseField(columnName = COLUMN_ALLOW_SKIP_MATERIAL)
    var allowSkipMaterial: Boolean = false

    /**
     * A null file, or one without a url, is skipped.
     */
    private fun addContent(content: MutableList<Downloadable>, apiFile: ApiFile?) {
        if (apiFile?.url != null) {
            content.add(ApiFileDownloadable(apiFile))
        }
    }

    private fun addContent(content: MutableList<Downloadable>, downloadable: Downloadable) {
        content.add(downloadable)
    }

    /**
     * Appends only items whose size is zero or more; items with a negative size are dropped.
     */
    private fun addContent(content: MutableList<Downloadable>, downloadables: List<Downloadable>) {
        downloadables.filterTo(content) { it.size >= 0 }
    }

    /**
     * Images with no size variant are skipped; the QuestionImage overload below applies the same
     * rule.
     */
    private fun addContent(content: MutableList<Downloadable>, image: Image) {
        if (image.hasAnySize()) {
            content.add(image)
        }
    }

    private fun addContent(content: MutableList<Downloadable>, answerImage: QuestionImage) {
        if (answerImage.hasAnySize()) {
            content.add(answerImage)
        }
    }

    /**
     * Rebuilds downloadable from scratch: it gathers every file and image of supported materials
     * across all sections, adds the wide image's inner content when anything was found, then adds
     * one sd and one hd video per non-empty video map.
     */
    fun recalculateDownloadable() {
        val content = mutableListOf<Downloadable>()
        sections?.forEach { section ->
            section.materials?.forEach {
                // Skips only the current material, acting like continue; later materials are still
                // checked.
                if (!MaterialTypes.isSupported(it.type)) return@forEach
                it.pdf?.let { pdf -> addContent(content, pdf) }
                it.file?.let { file -> addContent(content, file) }
                it.html?.let { html -> addContent(content, html) }
                it.scorm?.let { scorm -> addContent(content, scorm) }
                it.image?.let { image -> addContent(content, image) }
                it.questions?.forEach { question ->
                    question.image?.let { image -> addContent(content, image) }
                    question.options.forEach { answer ->
                        answer.imageAnswer?.let { image ->
                            addContent(
                                content,
                                image
                            )
                        }
                    }
                }

                it.longreadPages?.forEach { page ->
                    val fileSize = page.file?.size ?: 0
                    if (fileSize != 0L) {
                        page.file?.let { file ->
                            addContent(content, file)
                        }
                    }
                    page.images.forEach { image -> addContent(content, image) }
                }

                it.interactions?.forEach { interaction ->
                    interaction.options.forEach { option ->
                        option.imageAnswer?.let { image ->
                            addContent(content, image)
                        }
                    }
                }
            }
        }
       // The wide image content is added only when at least one material item was collected, so a
       // program with nothing else to download does not download its cover alone.
       if (content.isNotEmpty()) {
           imageWide?.let { image ->
               if (image.hasAnySize()) {
                   addContent(content, image.getInnerContent().orEmpty())
               }
           }
       }

        // The module id, the fixed "learning_programs" literal and the program id are passed with
        // the base content; any previous value is overwritten.
        downloadable =
            QualityDownloadable(this.moduleId, "learning_programs", this.id, content)

        val hdContent = mutableListOf<Downloadable>()
        val sdContent = mutableListOf<Downloadable>()
        // Drops empty entries, then takes "sd" and "hd" by key, falling back to the first
        // remaining entry; e.g. {"hd": a} puts a into both lists, and a map whose entries are all
        // empty adds nothing.
        val addIfAvailable: (Map<String, ApiFile>) -> Unit = { videos ->

            val avaliableVideos = videos.filter { !it.value.isEmpty() }
            if (avaliableVideos.isNotEmpty()) {
                // Not null here, because the map was checked to be non-empty; filter keeps
                // insertion order, so "first" is the first non-empty entry of the original map.
                val first = avaliableVideos.values.firstOrNull()
                val sd = avaliableVideos["sd"] ?: first
                val hd = avaliableVideos["hd"] ?: first
                addContent(sdContent, ApiFileDownloadable(sd))
                addContent(hdContent, ApiFileDownloadable(hd))
            }
        }
        // Selects materials whose type is exactly "video", without the MaterialTypes.isSupported
        // check used above; sections with null materials are dropped by mapNotNull.
        sections?.mapNotNull { section -> section.materials?.filter { it.type == "video" } }
            ?.flatten()?.forEach { material ->
                addIfAvailable(material.video)
                // Interaction videos of a video material go into the same sd and hd lists as the
                // material's own video.
                material.interactions?.forEach { interaction ->
                    addIfAvailable(interaction.video)
                }
            }

        // A quality list is set only when it has entries, so a program without videos gets no "sd"
        // or "hd" content; the safe call is needed only because the field is nullable.
        if (sdContent.isNotEmpty()) {
            downloadable?.setQualityContent(
                "sd", sdContent
            )
        }
        if (hdContent.isNotEmpty()) {
            downloadable?.setQualityContent(
                "hd", hdContent
            )
        }
    }

    /**
     * Two instances with the same id are equal even if every other field differs.
     */
    override fun equals(other: Any?): Boolean = when (other) {
        is LearningProgram -> other.id == id
        else -> false
    }

    /**
     * Combines id with most content fields in the usual 31-multiplier pattern; moduleId, comment
     * counts, deadlines and isFavorite are not included.
     */
    override fun hashCode(): Int {
        var result = id
        result = 31 * result + name.hashCode()
        result = 31 * result + description.hashCode()
        result = 31 * result + updatedAt.hashCode()
        result = 31 * result + numberingType.hashCode()
        result = 31 * result + order
        result = 31 * result + isRequired.hashCode()
        // A null statistic counts the same as isNew being false.
        result = 31 * result + (statistic?.isNew == true).hashCode()
        result = 31 * result + (imageWide?.hashCode() ?: 0)
        result = 31 * result + category.hashCode()
        result = 31 * result + tags.hashCode()
        result = 31 * result + sectionsIds.hashCode()
        // The hash changes when sections are attached or downloadable is rebuilt.
        result = 31 * result + (sections?.hashCode() ?: 0)
        result = 31 * result + (downloadable?.hashCode() ?: 0)
        result = 31 * result + isFeedbackAvaialable.hashCode()
        result = 31 * result + isAnotherUserFeedbackAvaialable.hashCode()
        result = 31 * result + isFeedbackCommentAvaialable.hashCode()
        result = 31 * result + feedbackCount
        result = 31 * result + feedbackAverageMark.hashCode()
        return result
    }

    /**
     * Column names shared by the field annotations; note that feedbackAverageMark is stored under
     * "average_mark".
     */
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_NAME = "name"
        const val COLUMN_DESCRIPTION = "description"
        const val COLUMN_UPDATED_AT = "updated_at"
        const val COLUMN_NUMBERING_TYPE = "numbering_type"
        const val COLUMN_ORDER = "order"
        const val COLUMN_IS_REQUIRED = "is_required"
        const val COLUMN_IMAGE_WIDE = "image_wide"
        const val COLUMN_CATEGORY = "category"
        const val COLUMN_TAGS = "tags"
        const val COLUMN_SECTIONS_IDS = "sections_ids"
        const val COLUMN_DOWNLOADABLE = "downloadable"
        const val COLUMN_IS_FEEDBACK_AVAILABLE = "is_feedback_available"
        const val COLUMN_IS_ANOTHER_USER_FEEDBACK_AVAILABLE = "is_another_user_feedback_available"
        const val COLUMN_IS_FEEDBACK_COMMENT_AVAILABLE = "is_feedback_comment_available"
        const val COLUMN_DEADLINE_FOR_PASSING_AT = "deadline_for_passing_at"
        const val COLUMN_DEADLINE_FOR_PASSING_NOTICE_FOR_TIME =
            "deadline_for_passing_notice_for_time"
        const val COLUMN_FEEDBACK_COUNT = "feedback_count"
        const val COLUMN_FEEDBACK_AVERAGE_MARK = "average_mark"

        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_MODULE_NAME = "module_name"

        const val COLUMN_ALLOW_COMMENTING = "allow_commenting"
        const val COLUMN_COUNT_COMMENTS = "count_comments"
        const val COLUMN_COUNT_NEW_COMMENTS = "count_new_comments"
        const val COLUMN_IS_COMMENTED = "is_commented"

        const val COLUMN_ALLOW_SKIP_MATERIAL = "allow_skip_material"

        /**
         * Values used for numberingType; the field defaults to "none", but the DTO can supply any
         * string, and only these four are declared here.
         */
        const val NUMBERING_NONE = "none"
        const val NUMBERING_HIERARCHICAL = "hierarchical"
        const val NUMBERING_SECTIONS = "sections"
        const val NUMBERING_THROUGH = "through"
    }
}
