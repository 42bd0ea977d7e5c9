/*
 * Combines the answers-grid presenter, Android view and interactor into one Screen tied to the
 * learning programs router and the grid's arguments type. The screen is marked as a content
 * screen.
 */
package com.elberex.learningprograms.screens.test.grid_answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The screen is shown without an action bar, and the navigation drawer is locked while it is open.
 */
@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
        lockNavigationDrawer = OptionValue.ENABLED
)
class LearningProgramsMaterialTestGridAnswersScreen @Inject constructor(
        presenter: LearningProgramsMaterialTestGridAnswersPresenter,
        view: LearningProgramsMaterialTestGridAnswersAndroidView,
        interactor: LearningProgramsMaterialTestGridAnswersInteractor
) : Screen<LearningProgramsRouter,
        LearningProgramsMaterialTestGridAnswersPresenter,
        LearningProgramsMaterialTestGridAnswersAndroidView,
        LearningProgramsMaterialTestGridAnswersInteractor,
        LearningProgramsMaterialTestGridAnswersArguments>(
        presenter, view, interactor), ContentScreen
