/*
 * Binds the presenter, view and interactor into one screen that is routed by
 * LearningProgramsRouter and typed by MaterialNotAvailableArguments. The ScreenOptions annotation
 * disables the action bar, and the class also implements ContentScreen.
 */
package com.elberex.learningprograms.screens.material_not_available

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class MaterialNotAvailableScreen @Inject constructor(
    presenter: MaterialNotAvailablePresenter,
    view: MaterialNotAvailableView,
    interactor: MaterialNotAvailableInteractor
) : Screen<LearningProgramsRouter,
        MaterialNotAvailablePresenter,
        MaterialNotAvailableView,
        MaterialNotAvailableInteractor,
        MaterialNotAvailableArguments >(
    presenter,
    view,
    interactor
), ContentScreen {

}
