/*
 * Ties the description presenter, view and interactor into one screen driven by the
 * learning-programs router, with the action bar disabled. Injection supplies all three parts to
 * the base Screen.
 */
package com.elberex.learningprograms.screens.description

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
class DescriptionDetailsScreen @Inject constructor(
        presenter: DescriptionDetailsPresenter,
        view: DescriptionDetailsView,
        interactor: DescriptionDetailsInteractor
) : Screen<LearningProgramsRouter, DescriptionDetailsPresenter, DescriptionDetailsView, DescriptionDetailsInteractor, DescriptionDetailsArguments>(presenter, view, interactor)
