/*
 * A comment's id, body and author; Gson fills createdAt from the created_at key.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class Comment(
        val id: Int,
        val body: CommentBody,
        val owner: Owner,
        @SerializedName("created_at") val createdAt: Long
)
