package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile

/**
 * One comment of a page: sendTime in seconds, the sender (null when unknown), the comment it
 * answers, and isNew 1 while the user has not seen it.
 */
class CommentDto(
    val id: Int,
    val text: String?,
    val sendTime: Long?,
    val user: User?,
    val parentComment: UserAnswerDto?,
    @get:JvmName("isNewValue") val isNew: Int
) {
    fun isNew(): Int = isNew

    /**
     * The sender: type "admin" for the company's administrators; a null name from a non-admin
     * means the user was deleted.
     */
    class User(
        val id: Int,
        val type: String?,
        val name: String?,
        val avatar: ApiFile?
    )
}
