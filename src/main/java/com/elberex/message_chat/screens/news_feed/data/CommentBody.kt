package com.elberex.message_chat.screens.news_feed.data

/**
 * The text of a news comment, sent and received as {"message": ...}.
 */
class CommentBody(val message: String)
