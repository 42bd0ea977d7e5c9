package com.elberex.message_chat.screens.news_feed.data

import com.google.gson.annotations.SerializedName

/**
 * Whether a post takes comments and whether it is shown to the managers below the author too.
 */
class NewsItemSettings(
    @SerializedName("comments_enabled") val commentsEnabled: Boolean,
    @SerializedName("shared_to_underlying_managers") val sharedToUnderlyingManagers: Boolean
)
