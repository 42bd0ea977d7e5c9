/*
 * Binds the PDF presenter, view and interactor into one screen whose navigation drawer option is
 * set to enabled.
 */
package com.elberex.core.screens.pdf

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class PdfAndroidScreen @Inject constructor(
    presenter: PdfPresenter,
    view: PdfAndroidView,
    interactor: PdfInteractor,
) : Screen<BaseRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor),
    ContentScreen {

    override fun canGoBack(): Boolean {
        // Back always goes to the presenter, and returning true marks it as handled here, so the
        // presenter decides what happens next.
        presenter.onBackPressed()
        return true
    }
}
