/*
 * Wires the MCQ interaction screen from its presenter, view and interactor, with options that
 * disable the action bar, lock the navigation drawer and keep the display on. As a ContentScreen
 * it answers canGoBack from a private flag that starts false and changes only through
 * setCanGoBack.
 */
package com.elberex.learningprograms.screens.interactions.mcq

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED,
    lockNavigationDrawer = OptionValue.ENABLED,
    keepScreenOn = OptionValue.ENABLED
)
class ProgramMaterialInteractionMcqAndroidScreen @Inject constructor(
    presenter: ProgramMaterialInteractionMcqPresenter,
    view: ProgramMaterialInteractionMcqAndroidView,
    interactor: ProgramMaterialInteractionMcqInteractor
) : Screen<LearningProgramsRouter, ProgramMaterialInteractionMcqPresenter,
        ProgramMaterialInteractionMcqAndroidView,
        ProgramMaterialInteractionMcqInteractor,
        ProgramMaterialInteractionMcqArguments>(presenter, view, interactor), ContentScreen {

    /**
     * canGoBack reports false until setCanGoBack(true) is called.
     */
    private var canGoBack: Boolean = false

    fun setCanGoBack(canGoBack: Boolean) {
        this.canGoBack = canGoBack
    }

    override fun canGoBack(): Boolean {
        return canGoBack
    }
}
