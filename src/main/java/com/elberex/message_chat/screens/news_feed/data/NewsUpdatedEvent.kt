/*
 * An AppEvent holding the id and list position of one news item.
 */
package com.elberex.message_chat.screens.news_feed.data

import com.elberex.core.events.AppEvent

class NewsUpdatedEvent(val itemId: Int, val itemPosition: Int) : AppEvent()
