package com.elberex.message_chat.screens.main

import com.elberex.screens.ScreenArguments

/**
 * The tab the main screen opens on (1 messages, 2 news feed, 3 contacts) and the post to show.
 */
class MessagesArguments(val tab: Int = 1, val postId: Int? = null) : ScreenArguments
