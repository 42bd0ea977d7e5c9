/*
 * Maps one reward or badge assignment from JSON with Gson, where @SerializedName binds snake_case
 * keys such as award_date to camelCase properties.
 */
package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile
import com.google.gson.annotations.SerializedName

/**
 * Unannotated fields such as name and scores must match their JSON keys exactly, yes/no values
 * such as isNew, canReject and isAvailable arrive as Int, and nullable fields such as icon and
 * comment may be missing.
 */
class RewardDto (
    val id: Int,
    @SerializedName("assignment_id")
    var assignmentId: Int,
    @SerializedName("badge_id")
    var badgeId: Int,
    var name: String,
    var description: String?,
    var icon: ApiFile?,
    var scores: Int,
    @SerializedName("updated_at")
    var updatedAt: Long,
    var order: Long,
    var comment: String?,
    @SerializedName("award_date")
    var awardDate: Long,
    @SerializedName("is_new")
    var isNew: Int,
    @SerializedName("can_reject")
    var canReject: Int,
    @SerializedName("category_id")
    var categoryId: Int,
    @SerializedName("is_limited")
    val isLimited: Int,
    @SerializedName("remain_count")
    val remainCount: Int,
    @SerializedName("assigner_type")
    val assignerType: String?,
    @SerializedName("assigner_name")
    val assignerName: String?,
    @SerializedName("assigner_avatar")
    val assignerAvatar: ApiFile?,

    @SerializedName("is_available")
    val isAvailable: Int
)
