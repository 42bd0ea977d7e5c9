/*
 * An AppEvent carrying a news item's id and its position in a list.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

class NewsCommentsChanged(val itemId: Int, val itemPosition: Int) : AppEvent()
