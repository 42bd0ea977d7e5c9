/*
 * Assembles the OAuth login screen from a presenter, view and interactor supplied by the
 * application assembly, typed through the shared common login contracts.
 */
package com.elberex.authorization.screens.login.login_oauth

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The screen has no action bar, and each of its three parts is fetched from the assembly when the
 * screen is constructed.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LoginOAuthScreen : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly
                .getInstance(LoginOAuthPresenter::class.java),
        BaseApp.getApplication().assembly
                .getInstance(LoginOAuthView::class.java),
        BaseApp.getApplication().assembly
                .getInstance(LoginOAuthInteractor::class.java))
