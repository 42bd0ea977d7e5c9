/*
 * Binds the test-answers presenter, view and interactor into the generic Screen with the learning
 * programs router and arguments, and marks it as a content screen.
 */
package com.elberex.learningprograms.screens.test.answers

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * The screen opens without an action bar and with the navigation drawer locked.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class LearningProgramsMaterialTestAnswersScreen @Inject constructor(
  presenter: LearningProgramsMaterialTestAnswersPresenter,
  view: LearningProgramsMaterialTestAnswersAndroidView,
  interactor: LearningProgramsMaterialTestAnswersInteractor
) : Screen<LearningProgramsRouter, LearningProgramsMaterialTestAnswersPresenter, LearningProgramsMaterialTestAnswersAndroidView, LearningProgramsMaterialTestAnswersInteractor, LearningProgramsMaterialTestAnswersArguments>(
  presenter, view, interactor
), ContentScreen
