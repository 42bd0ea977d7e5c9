/*
 * Assembles the biometric presenter, view and interactor into an injectable screen under the auth
 * router, with the action bar disabled and the base ScreenArguments type as input.
 */
package com.elberex.authorization.screens.biometric

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class BiometricScreen @Inject constructor(
        presenter: BiometricPresenter,
        view: BiometricView,
        interactor: BiometricInteractor
) : Screen<AuthRouter, BiometricPresenter, BiometricView, BiometricInteractor, ScreenArguments>(presenter, view, interactor)
