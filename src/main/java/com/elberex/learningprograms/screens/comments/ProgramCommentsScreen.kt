/*
 * Places program comments under the learning-programs router as a content screen, using
 * program-specific presenter, view and interactor with the shared comments arguments.
 */
package com.elberex.learningprograms.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.comments.CommentsArguments
import com.elberex.core.screens.comments.CommentsInteractor
import com.elberex.core.screens.comments.CommentsPresenter
import com.elberex.core.screens.comments.CommentsView
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen

/**
 * All three parts are fetched from the application assembly at construction, so it must already be
 * set up.
 */
class ProgramCommentsScreen : Screen<LearningProgramsRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
    BaseApp.getApplication().assembly.getInstance(ProgramCommentsPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(ProgramCommentsAndroidView::class.java),
    BaseApp.getApplication().assembly.getInstance(ProgramCommentsInteractor::class.java)
), ContentScreen
