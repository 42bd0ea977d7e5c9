/*
 * Owner of a NewsItem or Comment: id, name and an optional avatar Image.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.commonresources.data.api.Image

class Owner(
        val id: Int,
        val name: String,
        val avatar: Image?
)
