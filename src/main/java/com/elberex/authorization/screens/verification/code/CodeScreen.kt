/*
 * Assembles the code verification screen by injecting its presenter, view and interactor into the
 * generic Screen base, with the action bar turned off.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class CodeScreen @Inject constructor(
    presenter: CodePresenter,
    view: CodeView,
    interactor: CodeInteractor
) : Screen<AuthRouter, CodePresenter, CodeView, CodeInteractor, CodeArguments>(
    presenter,
    view,
    interactor
)
