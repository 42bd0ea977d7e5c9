/*
 * Joins the restore-password presenter, view and interactor into one Screen that is shown without
 * an action bar.
 */
package com.elberex.authorization.screens.restore.restore_password

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.restore.RestorePasswordInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

/**
 * Back navigation comes from the view's own Toolbar, since the action bar is disabled here.
 */
@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
class RestorePasswordScreen @Inject constructor(
        presenter: RestorePasswordPresenter,
        view: RestorePasswordView,
        interactor: RestorePasswordInteractor
) : Screen<AuthRouter, RestorePasswordPresenter, RestorePasswordView, RestorePasswordInteractor, ScreenArguments>(
        presenter,
        view,
        interactor
)
