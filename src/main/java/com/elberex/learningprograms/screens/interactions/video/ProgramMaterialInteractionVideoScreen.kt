/*
 * Assembles the interaction video screen from its presenter, view and interactor, which are
 * injected together. It is bound to LearningProgramsRouter and its own arguments type, and marked
 * as a ContentScreen.
 */
package com.elberex.learningprograms.screens.interactions.video

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The screen hides the action bar, keeps the display on during playback and locks the navigation
 * drawer.
 */
@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    keepScreenOn = OptionValue.ENABLED,
    lockNavigationDrawer = OptionValue.ENABLED
)
class ProgramMaterialInteractionVideoScreen @Inject constructor(
    presenter: ProgramMaterialInteractionVideoPresenter,
    view: ProgramMaterialInteractionVideoAndroidView,
    interactor: ProgramMaterialInteractionVideoInteractor
) : Screen<
        LearningProgramsRouter,
        ProgramMaterialInteractionVideoPresenter,
        ProgramMaterialInteractionVideoAndroidView,
        ProgramMaterialInteractionVideoInteractor,
        ProgramMaterialInteractionVideoScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen
