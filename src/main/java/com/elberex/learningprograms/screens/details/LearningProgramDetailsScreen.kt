/*
 * Builds the learning program details screen from a view the caller supplies, plus a presenter and
 * an interactor resolved from the application assembly at construction. The generic types fix the
 * router, presenter, view, interactor and argument the screen works with.
 */
package com.elberex.learningprograms.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView

open class LearningProgramDetailsScreen<View> constructor(
    view: View
) : Screen<
    LearningProgramsRouter,
    LearningProgramDetailsPresenter,
    View,
    LearningProgramDetailsInteractor,
    LearningProgramDetailsArgument,
    >(
    BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsPresenter::class.java),
    view,
    BaseApp.getApplication().assembly.getInstance(LearningProgramDetailsInteractor::class.java)
) where View : LearningProgramDetailsView
