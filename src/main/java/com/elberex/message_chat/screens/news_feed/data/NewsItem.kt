/*
 * A news post parsed by Gson; @SerializedName maps snake_case keys like is_liked to fields;
 * updatedAt and editedAt are nullable, and comments is an Int, not a list.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

class NewsItem(
        val id: Int,
        @SerializedName("created_at") val createdAt: Long,
        @SerializedName("updated_at") val updatedAt: Long?,
        @SerializedName("edited_at") val editedAt: Long?,
        val owner: Owner,
        @SerializedName("is_new") val isNew: Boolean,
        val body: NewsBody,
        val views: Int,
        val likes: Int,
        @SerializedName("is_liked") val isLiked: Boolean,
        val comments: Int,
        @SerializedName("new_comments") val newComments: Int
)
