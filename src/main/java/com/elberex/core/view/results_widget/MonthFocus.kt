/*
 * Holds one month-focus entry: module, images, video, counters, progress, status and deadlines.
 * Its integer flag fields become booleans by comparing each one to 1. The type field is checked
 * against the companion's type constants. The views, likes, viewed and liked counters are var, so
 * they can change after construction.
 */
package com.elberex.core.view.results_widget

class MonthFocus(
    val entityId: Int,
    val entityType: String?,
    val name: String?,
    val moduleId: Int,
    val moduleName: String?,
    val image: com.elberex.commonresources.data.api.Image?,
    val imageWide: com.elberex.commonresources.data.api.Image?,
    val questionsCount: Int,
    val userPoints: Int,
    val turnsCount: Int,
    val userTurns: Int,
    val duration : Int,
    val video : Video,
    var views : Int,
    var likes : Int,
    var viewed: Int,
    var liked: Int,
    val type: String?,
    val categoryId : Int,
    val subcategoryId : Int,
    val isChecking: Int,
    val isChecked: Int,
    val useIntegrationToken : Int?,
    val url : String?,
    val urlTitle : String?,
    val percent : Int,
    val points : Int,
    val status : String?,
    val progressStatus: String?,
    val isRequired: Int,
    val isRating : Int,
    val maxPoints : Int,
    val isNew : Int,
    val deadlineForPassingAt: Long?,
    val deadlineForPassingNoticeForTime: Long?,
    val endTime: Long?
) {

    /**
     * Recomputed on each read from type; a null type gives false.
     */
    val isLink : Boolean
        get() = type == infoLink

    /**
     * Gives false when useIntegrationToken is null or holds any value other than 1.
     */
    fun useExternalToken() : Boolean = useIntegrationToken != null && useIntegrationToken == 1

    /**
     * Any value other than 1, such as 0 or 2, counts as not viewed.
     */
    fun isViewed(): Boolean = viewed == 1

    fun isRating(): Boolean = isRating == 1

    fun isRequired(): Boolean = isRequired == 1

    fun isNew(): Boolean = isNew == 1

    fun isChecking(): Boolean = isChecking == 1

    fun isChecked(): Boolean = isChecked == 1

    /**
     * Known values for type and status; both fields are plain strings, so other values pass
     * through unchecked.
     */
    companion object {

        const val discover = "discover"

        const val interview = "interview"

        const val infoLink = "link"

        const val infoDocument = "document"

        const val info = "info"

        const val test = "test"

        const val learningProgram = "learning_program"

        const val TYPE_MONTH_FOCUS = "month_focus"

        const val STATUS_APPOINTED = "appointed"

        const val STATUS_CHECKING = "checking"

        /**
         * The string values differ from the constant names here: "progress" for in progress and
         * "fail" for failure.
         */
        const val STATUS_IN_PROGRESS = "progress"

        const val STATUS_COMPLETED = "completed"

        const val STATUS_FAILURE = "fail"

    }

}
