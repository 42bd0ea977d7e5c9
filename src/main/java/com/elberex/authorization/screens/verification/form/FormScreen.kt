/*
 * Assembles the form presenter, view and interactor into a screen with no action bar, and hands
 * system back presses to the presenter.
 */
package com.elberex.authorization.screens.verification.form

import com.elberex.authorization.AuthRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED,
)
class FormScreen @Inject constructor(
        presenter: FormPresenter,
        view: FormView,
        interactor: FormInteractor
) : Screen<AuthRouter, FormPresenter, FormView, FormInteractor, FormsArguments>(presenter, view, interactor), ContentScreen {
    /**
     * Returning false after presenter.back() leaves navigation to the router's login route instead
     * of the default back step.
     */
    override fun canGoBack(): Boolean {
        presenter.back()
        return false
    }
}
