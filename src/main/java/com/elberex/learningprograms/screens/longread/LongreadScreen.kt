/*
 * Assembles the longread screen from a presenter, view and interactor fetched from the
 * application's assembly, with the action bar disabled. Back navigation is handed to the presenter
 * instead of being handled by the screen itself.
 */
package com.elberex.learningprograms.screens.longread

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LongreadScreen : Screen<LearningProgramsRouter,
        LongreadPresenter,
        LongreadView,
        LongreadInteractor,
        LongreadScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(LongreadPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(LongreadView::class.java),
    BaseApp.getApplication().assembly.getInstance(LongreadInteractor::class.java)
), ContentScreen {

    /**
     * Delegates back handling to the presenter and returns true on every call.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return true
    }

}
