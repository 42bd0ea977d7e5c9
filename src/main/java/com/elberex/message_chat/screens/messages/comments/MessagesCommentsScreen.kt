/*
 * Builds the messages comments screen from the shared CommentsPresenter plus the messages-specific
 * view and interactor, all resolved from the app assembly.
 */
package com.elberex.message_chat.screens.messages.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen

/**
 * The three instances are fetched when the screen is constructed, in the presenter, view,
 * interactor order the Screen constructor expects; the class is open so it can be subclassed.
 */
open class MessagesCommentsScreen :
    Screen<MessagesChatAndroidRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
        BaseApp.application.assembly.getInstance(CommentsPresenter::class.java),
        BaseApp.application.assembly.getInstance(MessagesCommentsAndroidView::class.java),
        BaseApp.application.assembly.getInstance(MessagesCommentsInteractor::class.java)
    ), ContentScreen
