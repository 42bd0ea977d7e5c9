/*
 * Joins the rating presenter, view and interactor into one injectable screen under the learning
 * programs router with its arguments. The screen is shown without an action bar and marked as a
 * content screen.
 */
package com.elberex.learningprograms.screens.edit_rating

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class EditRatingScreen @Inject constructor(
    presenter: EditRatingPresenter,
    view: EditRatingView,
    interactor: EditRatingInteractor
) : Screen<LearningProgramsRouter, EditRatingPresenter, EditRatingView,
        EditRatingInteractor, EditRatingScreenArguments>(presenter, view, interactor),
    ContentScreen
