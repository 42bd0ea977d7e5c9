/*
 * Binds the password-change presenter, view and interactor into one Screen that is routed by
 * AuthRouter and receives EditPasswordArguments. The ScreenOptions annotation disables the action
 * bar, and the view supplies its own toolbar for going back.
 */
package com.elberex.authorization.screens.edit_password

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class EditPasswordAndroidScreen @Inject constructor(
    presenter: EditPasswordPresenter,
    view: EditPasswordAndroidView,
    interactor: EditPasswordInteractor
) : Screen<AuthRouter, EditPasswordPresenter, EditPasswordAndroidView, EditPasswordInteractor, EditPasswordArguments>(
    presenter,
    view,
    interactor
)
