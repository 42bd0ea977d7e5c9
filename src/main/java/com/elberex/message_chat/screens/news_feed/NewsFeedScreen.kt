/*
 * Bundles the news feed presenter, view and interactor into one Screen, and exposes the is-new
 * listener hook.
 */
package com.elberex.message_chat.screens.news_feed

import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

class NewsFeedScreen @Inject constructor(presenter: NewsFeedPresenter,
                                         view: NewsFeedView,
                                         interactor: NewsFeedInteractor)
    : Screen<MessagesChatAndroidRouter, NewsFeedPresenter, NewsFeedView, NewsFeedInteractor , ScreenArguments>(presenter,
    view, interactor), IsNewOwner {

    /**
     * Passes the listener straight to the presenter, which keeps it.
     */
    override fun setIsNewListener(listener: IsNewListener) {
        presenter.setIsNewListener(listener)
    }
}
