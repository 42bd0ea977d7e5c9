/*
 * Defines the SMS login screen with its action bar disabled. It hands the generic Screen base the
 * SMS-specific presenter, view and interactor, typed as the common login classes, so the shared
 * login flow drives them.
 */
package com.elberex.authorization.screens.login.login_sms.sms_screen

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
 * All three parts are fetched from the application's assembly while the screen is being
 * constructed, so the assembly must be able to supply them before any SmsLoginScreen is created.
 */
class SmsLoginScreen : Screen<AuthRouter, CommonLoginPresenter, CommonLoginView, CommonLoginInteractor, ScreenArguments>(
    BaseApp.getApplication().assembly.getInstance(SmsLoginPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(SmsLoginView::class.java),
    BaseApp.getApplication().assembly.getInstance(SmsLoginInteractor::class.java)
)
