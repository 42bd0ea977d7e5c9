/*
 * Wires the SCORM presenter, view and interactor into a screen whose back navigation waits for the
 * package to finish.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

open class ScormScreen @Inject constructor(
    presenter: ScormPresenter,
    view: ScormAndroidView,
    interactor: ScormInteractor
) : Screen<RouterWrapper, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    var waitForFinish = true

    override fun canGoBack(): Boolean {
        // While the flag is set, this refuses back and starts the presenter's close sequence,
        // which clears the flag before going back.
        if (waitForFinish) presenter.onBackPressed()
        return !waitForFinish
    }

}
