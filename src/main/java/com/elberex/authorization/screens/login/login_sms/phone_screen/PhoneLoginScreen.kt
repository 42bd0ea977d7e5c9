/*
 * Declares the phone-login screen with its action bar disabled. It takes the phone presenter, view
 * and interactor from the application's assembly when a PhoneLoginScreen is constructed.
 */
package com.elberex.authorization.screens.login.login_sms.phone_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.login.CommonLoginInteractor
import com.elberex.authorization.screens.login.CommonLoginPresenter
import com.elberex.authorization.screens.login.CommonLoginView
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
/**
 * The type parameters use the Common* base types. PhoneLoginPresenter's getInteractor cast depends
 * on the PhoneLoginInteractor passed here.
 */
class PhoneLoginScreen : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
        BaseApp.application.assembly.getInstance(PhoneLoginPresenter::class.java),
        BaseApp.application.assembly.getInstance(PhoneLoginView::class.java),
        BaseApp.application.assembly.getInstance(PhoneLoginInteractor::class.java)
)
