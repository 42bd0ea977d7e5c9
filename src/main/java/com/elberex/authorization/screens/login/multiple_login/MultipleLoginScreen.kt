/*
 * Declares the multiple-login screen with its action bar disabled. The screen is typed on
 * AuthRouter and plain ScreenArguments. It is built from a MultiplePresenter, a MultipleLoginView
 * and a MultipleLoginInteractor, which together fill the common login presenter, view and
 * interactor slots.
 */
package com.elberex.authorization.screens.login.multiple_login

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
 * All three parts come from the application assembly when the screen is constructed, so the
 * assembly must already be set up by then.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class MultipleLoginScreen :
    Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
        BaseApp.getApplication().assembly.getInstance(MultiplePresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(MultipleLoginView::class.java),
        BaseApp.getApplication().assembly.getInstance(MultipleLoginInteractor::class.java),
    )
