package com.elberex.message_chat.screens.main

import com.elberex.core.screens.PagerAndroidScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.contact_us.MessagesSupportScreen
import com.elberex.message_chat.screens.messages.MessagesAndroidScreen
import com.elberex.message_chat.screens.news_feed.NewsFeedScreen
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The messages module's tabs: admin messages, the news feed (when the company has it) and the
 * support contacts. The arguments choose the tab; a post id goes to the messages tab.
 */
class MessagesMainScreen @Inject constructor(
    presenter: MessagesMainPresenter,
    view: MessagesMainView,
    interactor: MessagesMainInteractor
) : PagerAndroidScreen<MessagesChatAndroidRouter, MessagesMainPresenter, MessagesMainView, MessagesMainInteractor, MessagesArguments>(
    presenter, view, interactor
) {

    override fun getScreenClasses(): Array<Class<out Screen<*, *, *, *, *>>> =
        if (interactor.isNewsFeedEnabled()) arrayOf(
            MessagesAndroidScreen::class.java,
            NewsFeedScreen::class.java,
            MessagesSupportScreen::class.java
        ) else arrayOf(
            MessagesAndroidScreen::class.java,
            MessagesSupportScreen::class.java
        )

    @Suppress("UNCHECKED_CAST")
    override fun setArguments(arguments: MessagesArguments?) {
        super.setArguments(arguments)
        val args = arguments ?: return
        (getScreens().firstOrNull { it is MessagesAndroidScreen } as? Screen<*, *, *, *, ScreenArguments>)?.setArguments(args)
        // Arguments set before the view is built choose the tab once construct() builds it.
        if (isConstructed()) showTab(args)
    }

    private fun showTab(args: MessagesArguments) {
        val screenClass = when (args.tab) {
            2 -> NewsFeedScreen::class.java
            3 -> MessagesSupportScreen::class.java
            else -> MessagesAndroidScreen::class.java
        }
        if (screenClass in getScreenClasses()) show(screenClass)
    }

    override fun construct() {
        super.construct()
        getScreens().forEach { it.construct() }
        arguments?.let(::showTab)
    }
}
