/*
 * Gson-mapped learning material with its progress fields, plus checks that compare the raw type,
 * status and availability values against fixed constants.
 */
package com.elberex.rating.services.dtos

import com.elberex.commonresources.data.api.Image
import com.google.gson.annotations.SerializedName

class MaterialsDto(
    val id: Int,
    val name: String,
    val type: String,
    private val subtype: String,
    val image: Image?,
    @SerializedName("image_wide")
    val imageWide: Image?,
    val status: String,
    @SerializedName("max_scores")
    val maxScores: Int,
    @SerializedName("current_scores")
    val currentScores: Int,
    @SerializedName("complete_date")
    val completeDate: Int,
    @SerializedName("is_checking")
    val isChecking: Int,
    @SerializedName("is_checked")
    val isChecked: Int,
    @SerializedName("is_available")
    private val isAvailable: Int,
    val deeplink: String
) {

    /**
     * Exact, case-sensitive match; a status outside the three known values makes isNotStarted,
     * isFail and isSuccess all return false.
     */
    fun isNotStarted(): Boolean = status == NOT_STARTED

    fun isFail(): Boolean = status == FAIL

    fun isSuccess(): Boolean = status == SUCCESS

    fun isTest(): Boolean = type == TYPE_TEST

    fun isSurvey(): Boolean = type == TYPE_INTERVIEW

    fun isMaterial(): Boolean = type == TYPE_MATERIAL

    /**
     * Maps the raw subtype to one of the three constants; any other value, such as an empty or
     * unknown subtype, yields "unsupported".
     */
    fun getSubtype(): String {
        return when (subtype) {
            "test" -> SUBTYPE_TEST
            "scorm" -> SUBTYPE_SCORM
            "video" -> SUBTYPE_VIDEO
            else -> "unsupported"
        }
    }

    /**
     * Only the value 1 counts as available; 0, 2 or any other number does not.
     */
    fun isAvailable(): Boolean = isAvailable == 1

    companion object {
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_TEST = "tests"
        const val TYPE_MATERIAL = "material"
        const val SUBTYPE_TEST = "test"
        const val SUBTYPE_SCORM = "scorm"
        const val SUBTYPE_VIDEO = "video"
        private const val NOT_STARTED = "not_started"
        private const val SUCCESS = "success"
        private const val FAIL = "fail"
    }
}
