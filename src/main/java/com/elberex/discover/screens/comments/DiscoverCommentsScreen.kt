/*
 * Assembles the discover comments screen. The generic Screen is typed on the core presenter, view
 * and interactor types, but it receives the discover subclasses from the app assembly, so their
 * overrides take effect. It is also marked as a ContentScreen.
 */
package com.elberex.discover.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.discover.DiscoverRouter
import com.elberex.screens.Screen

/**
 * Only the presenter, view and interactor are passed in; the router and CommentsArguments appear
 * here only as type parameters.
 */
class DiscoverCommentsScreen : Screen<DiscoverRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
    BaseApp.getApplication().assembly.getInstance(DiscoverCommentsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverCommentsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(DiscoverCommentsInteractor::class.java),
), ContentScreen
