package com.elberex.message_chat.screens.main

import com.elberex.core.getModuleTitle
import com.elberex.core.screens.PagerAndroidView
import com.elberex.message_chat.R

/**
 * The tabs of the messages module; the title is the module's.
 */
class MessagesMainView : PagerAndroidView<MessagesMainPresenter>() {

    override fun getTitle(): String = getModuleTitle() ?: context.getString(R.string.messages_screen_title_text)
}
