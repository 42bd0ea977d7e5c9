package com.elberex.core.data.attestation

import com.elberex.core.data.beans.Download
import com.elberex.core.data.common.dto.TestSettingDto
import com.elberex.core.services.synchronization.synchronizer.validation.ValidationRule
import com.google.gson.annotations.SerializedName

/**
 * DTO for [AttestationItem] in synch process.
 */
class AttestationItemDTO(
    @ValidationRule(canBeDefault = false)
    @SerializedName("id")
    var id     : Int?,

    @ValidationRule(canBeNull = false)
    @SerializedName("name")
    var name   : String?,

    @SerializedName("description")
    var description: String?,

    @SerializedName("level_id")
    var levelId: Int?,

    @ValidationRule(canBeDefault = false)
    @SerializedName("percent_good")
    var percentGood: Int?,

    /**
     * How much trials does person have (аттестация, интервью).
     */
    @SerializedName("turns_count")
    var turnsCount: Int?,

    @SerializedName("order")
    var order: Int?,

    @SerializedName("time_limit")
    var timeLimit: Int?,

    @SerializedName("is_new")
    var isNew: Int?,

    @SerializedName("updated_at")
    var updatedAt : Long?,

    @SerializedName("questions")
    var questions : List<QuestionDTO>?,

    @SerializedName("custom_settings")
    var customSettings: TestSettingDto?,

    var scores : Int?,

    @SerializedName("is_rating")
    var isRating : Int?,

    @SerializedName("is_checked")
    var isChecked : Int?,

    /**
     * Максимальное количество баллов за вопрос с открытым типом
     */
    @SerializedName("scores_for_open_question")
    val openQuestionMaxScore: Int? = 0,

    val isFavorite: Int?,

    var download :Download?


)
