/*
 * Declares the login-and-password screen, with the action bar disabled by its screen options.
 */
package com.elberex.authorization.screens.login.login_pass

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
 * Sign-in by login and password. Presenter, view and interactor come from the application
 * assembly, as for the other sign-in screens.
 */
@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
/**
 * The generic types are the common sign-in bases, but the instances are the LoginPass classes;
 * LoginPassPresenter casts its interactor back to LoginPassInteractor, so the assembly must
 * provide that type.
 */
class LoginPassScreen : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
        BaseApp.application.assembly.getInstance(LoginPassPresenter::class.java),
        BaseApp.application.assembly.getInstance(LoginPassView::class.java),
        BaseApp.application.assembly.getInstance(LoginPassInteractor::class.java)
)
