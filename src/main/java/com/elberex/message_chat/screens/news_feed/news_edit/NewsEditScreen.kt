/*
 * Wires the news edit presenter, view and interactor into one screen, and passes every activity
 * result on to the view unchanged.
 */
package com.elberex.message_chat.screens.news_feed.news_edit

import android.content.Intent
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.OnActivityResultListener
import javax.inject.Inject

class NewsEditScreen @Inject constructor(
    presenter: NewsEditPresenter,
    view: NewsEditView,
    interactor: NewsEditInteractor,
) : Screen<MessagesChatAndroidRouter, NewsEditPresenter, NewsEditView, NewsEditInteractor, NewsEditScreenArguments>(
    presenter,
    view,
    interactor
), OnActivityResultListener, ContentScreen {

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        view.onActivityResult(requestCode, resultCode, data)
    }
}
