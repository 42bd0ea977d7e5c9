/*
 * Passes the injected presenter, view and interactor to the generic Screen base, binding its
 * router and argument types for the learning programs list.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen

import javax.inject.Inject

class LearningProgramsScreen @Inject constructor(
    presenter: LearningProgramsPresenter,
    view: LearningProgramsView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramsPresenter, LearningProgramsView, LearningProgramsInteractor, LearningProgramsScreenArguments>(
    presenter, view, interactor
)
