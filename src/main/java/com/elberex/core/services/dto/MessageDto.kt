/*
 * Describes one message as the server sends it, with its like, comment and block state, the admin
 * who sent it and its tags.
 */
package com.elberex.core.services.dto

import com.elberex.commonresources.data.api.ApiFile
import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.common.dto.TagDto

/**
 * Yes/no values such as isNew, isLiked and isBlocked are Int fields rather than Boolean.
 */
class MessageDto (
    val id: Int,
    val order: Int,
    val text: String?,
    val title: String?,
    val isNew: Int,
    val activatedAt: Long,
    val imageWide: Image?,
    val sendDate: Long,
    val allowCommenting: Int,
    val countLikes: Int,
    val isLiked: Int,
    val countComments: Int,
    val countNewComments: Int,
    val isCommented: Int,
    val isBlocked: Int,
    val unblockText : String,
    val parentComment: UserAnswerDto?,
    var adminName: String,
    var adminAvatar: ApiFile,
    val tags: List<TagDto>
)
