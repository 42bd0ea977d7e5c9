/*
 * Declares the injected content screen that plays a program video, with the display kept on, no
 * action bar and a locked drawer. Its presenter, view and interactor arrive through the
 * constructor.
 */
package com.elberex.learningprograms.screens.video

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, keepScreenOn = OptionValue.ENABLED, lockNavigationDrawer = OptionValue.ENABLED)
class ProgramVideoAndroidScreen @Inject constructor(
    presenter: ProgramVideoPresenter,
    view: ProgramVideoAndroidView,
    interactor: ProgramVideoInteractor
) : Screen<LearningProgramsRouter, ProgramVideoPresenter, ProgramVideoAndroidView, ProgramVideoInteractor, ProgramVideoScreenArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    /**
     * Always returns false after passing the back press to the presenter, which decides what
     * happens next.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }

}
