/*
 * Joins the email-or-phone presenter, view and interactor into one screen, injected through its
 * constructor, with the action bar disabled by ScreenOptions; the presenter holds all the
 * behaviour.
 */
package com.elberex.authorization.screens.verification.email_or_phone

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class EmailOrPhoneScreen @Inject constructor(presenter: EmailOrPhonePresenter, view: EmailOrPhoneView, interactor: EmailOrPhoneInteractor):
    Screen<AuthRouter, EmailOrPhonePresenter, EmailOrPhoneView, EmailOrPhoneInteractor, EmailOrPhoneArguments>(presenter, view, interactor)
