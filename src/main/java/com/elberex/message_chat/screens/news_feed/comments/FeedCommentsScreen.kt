/*
 * Builds the feed comments screen from the shared comments presenter and view, taken from the
 * application assembly, paired with the feed-specific interactor.
 */
package com.elberex.message_chat.screens.news_feed.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.Screen

/**
 * The interactor type parameter stays the base CommentsInteractor, while the instance supplied is
 * FeedCommentsInteractor.
 */
class FeedCommentsScreen : Screen<MessagesChatAndroidRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
        BaseApp.getApplication().assembly
                .getInstance(CommentsPresenter::class.java),
        BaseApp.getApplication().assembly
                .getInstance(CommentsView::class.java),
        BaseApp.getApplication().assembly
                .getInstance(FeedCommentsInteractor::class.java)
    ), ContentScreen
