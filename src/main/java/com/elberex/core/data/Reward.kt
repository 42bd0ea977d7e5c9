/*
 * Holds one reward as a mutable model. It can be built empty or from a RewardDto together with a
 * category name passed in apart from the DTO. The DTO constructor turns integer flags into
 * Booleans and puts empty strings in place of a missing description or assigner type. The
 * companion holds integer action codes and assigner-type strings.
 */
package com.elberex.core.data

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.services.dto.RewardDto
import com.elberex.core.toBoolean

/**
 * These parameters have no default, so every call must give them: name, isAwarded, isLimited,
 * remainCount, assignerType, assignerName, assignerAvatar and isAvailable. The val fields
 * isLimited, assignerName, assignerAvatar and isAvailable cannot change after construction.
 */
class Reward(
    var id: Int = 0,
    var assignmentId: Int? = 0,
    var name: String,
    var description: String = "",
    var comment: String? = "",
    var icon: ApiFile? = ApiFile("", 0),
    var scores: Int = 0,
    var order: Long? = 0,
    var updatedAt: Long? = 0,
    var isAwarded: Boolean,
    var awardDate: Long? = 0,
    var isNew: Boolean = false,
    var canReject: Boolean = false,
    var categoryId: Int = 0,
    var categoryName: String? = "",
    var hideCategory: Boolean = false,
    val isLimited: Boolean,
    var remainCount: Int,
    var assignerType: String?,
    val assignerName: String?,
    val assignerAvatar: ApiFile?,
    val isAvailable: Boolean
) {
    companion object {
        /**
         * These are plain Int codes, not an enum: award 1, fine 2, revoke -1, details 0. Callers
         * compare raw integers, and zero is itself a valid code here.
         */
        const val award = 1
        const val fine = 2
        const val revoke = -1
        const val details = 0

        /**
         * These are lower-case strings, and TYPE_ADMIN has the same value as UserTypes.TYPE_ADMIN.
         */
        const val TYPE_MANAGER = "manager"
        const val TYPE_ADMIN = "admin"
    }

    /**
     * Every field is empty, zero or false here, except that isAvailable is true and assignerName
     * and assignerAvatar are null. Each instance gets its own ApiFile("", 0) icon.
     */
    constructor() : this(
        id = 0,
        assignmentId = 0,
        name = "",
        description = "",
        comment = "",
        icon = ApiFile("", 0),
        scores = 0,
        order = 0,
        updatedAt = 0,
        isAwarded = false,
        awardDate = 0,
        isNew = false,
        canReject = false,
        categoryId = 0,
        categoryName = "",
        hideCategory = false,
        isLimited = false,
        remainCount = 0,
        assignerType = "",
        assignerName = null,
        assignerAvatar = null,
        isAvailable = true
    )

    /**
     * The id is badgeId when that is positive, otherwise dto.id: badgeId 7 with id 3 gives 7, and
     * badgeId 0 gives 3. isAwarded needs both assignmentId and awardDate above zero, so
     * assignmentId 5 with awardDate 0 is not awarded. isNew, canReject and isLimited are true only
     * when the value is exactly 1, so 2 gives false. hideCategory is always false on this path.
     */
    constructor(
        dto: RewardDto,
        categoryName: String?
    ) : this(
        id = if (dto.badgeId > 0) dto.badgeId else dto.id,
        assignmentId = dto.assignmentId,
        name = dto.name,
        description = dto.description ?: "",
        comment = dto.comment,
        icon = dto.icon,
        scores = dto.scores,
        order = dto.order,
        updatedAt = dto.updatedAt,
        isAwarded = dto.assignmentId > 0 && dto.awardDate > 0,
        awardDate = dto.awardDate,
        isNew = dto.isNew == 1,
        canReject = dto.canReject == 1,
        categoryId = dto.categoryId,
        categoryName = categoryName,
        hideCategory = false,
        isLimited = dto.isLimited == 1,
        remainCount = dto.remainCount,
        assignerType = dto.assignerType ?: "",
        assignerName = dto.assignerName,
        assignerAvatar = dto.assignerAvatar,
        isAvailable = dto.isAvailable.toBoolean()
    )

}
