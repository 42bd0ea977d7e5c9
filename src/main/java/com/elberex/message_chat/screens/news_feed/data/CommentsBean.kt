/*
 * One page of comments, with its paging metadata as a PageBean.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.data.api.PageBean

class CommentsBean(
        val comments: List<Comment>,
        val meta: PageBean
)
