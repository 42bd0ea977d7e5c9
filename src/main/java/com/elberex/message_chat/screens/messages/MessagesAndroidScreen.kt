/*
 * Builds the messages chat screen by handing the generic Screen a presenter, view and interactor,
 * each resolved from the application assembly at construction, along with the chat router and
 * plain ScreenArguments.
 */
package com.elberex.message_chat.screens.messages

import com.elberex.core.app.BaseApp
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

class MessagesAndroidScreen :
    Screen<
            MessagesChatAndroidRouter, MessagesPresenter,
            MessagesAndroidView, MessagesInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(MessagesPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(MessagesAndroidView::class.java),
        BaseApp.getApplication().assembly.getInstance(MessagesInteractor::class.java)
    )
