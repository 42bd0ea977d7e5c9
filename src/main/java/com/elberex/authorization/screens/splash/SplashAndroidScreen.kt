/*
 * Builds the splash screen from its injected presenter, view and interactor. The types tie it to
 * the authorization router and splash arguments, and the screen options annotation turns off the
 * action bar.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
        hasActionBar = OptionValue.DISABLED
)
class SplashAndroidScreen @Inject constructor(
        presenter: SplashPresenter,
        view: SplashAndroidView,
        interactor: SplashInteractor
) : Screen<AuthRouter, SplashPresenter, SplashAndroidView, SplashInteractor, SplashArguments>(presenter, view, interactor)
