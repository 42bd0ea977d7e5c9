/*
 * Holds one news post for display, with mutable like, expansion and read state. It caches flags
 * about the body's content so views can read them instead of inspecting the body.
 */
package com.elberex.message_chat.screens.news_feed.adapter

import com.elberex.message_chat.screens.news_feed.data.NewsBody
import com.elberex.message_chat.screens.news_feed.data.Owner

class NewsDisplayItem(
    val id: Int,
    val owner: Owner,
    var body: NewsBody,
    var isExpanded: Boolean,
    var isNew: Boolean,
    val createdAt: Long,
    val updatedAt: Long?,
    val editedAt: Long?,
    val views: Int,
    var likes: Int,
    var liked: Boolean,
    val comments: Int,
    var newComments: Int,
    val isCurrentUser: Boolean = false,
    var isSurveyResultsShowed: Boolean = false
) {

    var progress: Int = 0
    var hasImage: Boolean = false
    var hasDocument: Boolean = false
    var hasText: Boolean = false
    var hasSurvey: Boolean = false
    var isSurveyAnswered: Boolean = false

    init {
        // Points the avatar's origin at its small image.
        owner.avatar?.also { it.origin = owner.avatar?.small }
        updateFields()
    }

    /**
     * Call this again after replacing body, because the flags are not recomputed on their own;
     * isSurveyAnswered keeps its old value when there is no survey.
     */
    fun updateFields() {
        hasImage = !body.images.isNullOrEmpty()
        hasDocument = !body.files.isNullOrEmpty()
        hasText = !body.text.isNullOrEmpty()
        hasSurvey = body.survey != null
        if (hasSurvey) {
            isSurveyAnswered = body.survey?.answers?.find { item -> item.isChoosen } != null
        }
    }

    /**
     * For example, likes 5 and not liked becomes likes 6 and liked.
     */
    fun toggleLike() {
        if (liked) {
            likes--
        } else {
            likes++
        }
        this.liked = !liked
    }
}
