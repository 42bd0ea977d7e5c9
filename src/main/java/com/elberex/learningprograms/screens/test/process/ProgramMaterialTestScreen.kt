/*
 * Declares the content screen for taking a program material test, with no action bar and a locked
 * navigation drawer. Its presenter, view and interactor are fetched from the application's
 * assembly when the screen is constructed.
 */
package com.elberex.learningprograms.screens.test.process

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class ProgramMaterialTestScreen : Screen<LearningProgramsRouter, ProgramMaterialTestPresenter, ProgramMaterialTestView, ProgramMaterialTestInteractor, ProgramMaterialTestArguments>(
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestView::class.java),
        BaseApp.getApplication().assembly.getInstance(ProgramMaterialTestInteractor::class.java)
), ContentScreen {

    /**
     * Always returns false after handing the back press to the presenter, so whether the test is
     * left is decided there.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackClick()
        return false
    }
}
