/*
 * Assembles the contents screen from its injected presenter, view and interactor, typed to the
 * learning programs router and LongreadContentsArguments.
 */
package com.elberex.learningprograms.screens.longread_contents

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

class LongreadContentsScreen @Inject constructor(
        presenter: LongreadContentsPresenter,
        view: LongreadContentsView,
        interactor: LongreadContentsInteractor
) : Screen<LearningProgramsRouter, LongreadContentsPresenter, LongreadContentsView, LongreadContentsInteractor, LongreadContentsArguments>(presenter, view, interactor)
