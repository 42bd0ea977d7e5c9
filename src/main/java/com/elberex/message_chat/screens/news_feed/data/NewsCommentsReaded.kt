package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

/**
 * Posted when the new comments of the item at this list position have been read.
 */
class NewsCommentsReaded(val position: Int) : AppEvent()
