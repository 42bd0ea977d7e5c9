/*
 * Binds the password step's presenter, view and interactor into one injected screen for the
 * authorization router, shown with its action bar disabled.
 */
package com.elberex.authorization.screens.verification.password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class PasswordScreen @Inject constructor(
        presenter: PasswordPresenter,
        view: PasswordView,
        interactor: PasswordInteractor
) : Screen<AuthRouter, PasswordPresenter, PasswordView, PasswordInteractor, PasswordArguments>(presenter, view, interactor)
