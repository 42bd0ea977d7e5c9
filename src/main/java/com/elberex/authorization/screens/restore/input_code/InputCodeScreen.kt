/*
 * Binds the code-entry presenter, view and restore interactor into one screen under the auth
 * router with InputCodeArguments. The ScreenOptions annotation turns off its action bar.
 */
package com.elberex.authorization.screens.restore.input_code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class InputCodeScreen @Inject constructor(presenter: InputCodePresenter,
                                          view: InputCodeView,
                                          interactor: RestorePasswordInteractor) : Screen<AuthRouter,
        InputCodePresenter, InputCodeView, RestorePasswordInteractor, InputCodeArguments>(presenter, view, interactor) {

}
