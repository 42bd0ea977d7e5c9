package com.elberex.authorization.screens.login_help

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LoginHelpScreen @Inject constructor(
    presenter: LoginHelpPresenter,
    view: LoginHelpView,
    interactor: LoginHelpInteractor
) : Screen<AuthRouter, LoginHelpPresenter, LoginHelpView, LoginHelpInteractor, LoginHelpArguments>(presenter, view, interactor)
