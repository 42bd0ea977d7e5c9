/*
 * Joins the registration presenter, view and interactor into one screen under the auth router,
 * using the base screen arguments; all three parts come through constructor injection.
 */
package com.elberex.authorization.screens.registration_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * The option turns off the action bar for this screen.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class RegistrationScreen @Inject constructor(
        presenter: RegistrationPresenter,
        view: RegistrationView,
        interactor: RegistrationInteractor
) : Screen<AuthRouter, RegistrationPresenter, RegistrationView, RegistrationInteractor, ScreenArguments>(presenter, view, interactor)
