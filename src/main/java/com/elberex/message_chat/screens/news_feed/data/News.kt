/*
 * One page of news items together with its PageBean paging metadata.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.PageBean

class News(
        val news: List<NewsItem>,
        val meta: PageBean
)
