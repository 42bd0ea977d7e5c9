/*
 * Declares the info screen, which joins the injected InfoPresenter, InfoView and InfoInteractor
 * under AuthRouter with InfoArguments, and shows no action bar. Its companion holds the numeric
 * screen codes 1 to 4.
 */
package com.elberex.authorization.screens.verification.info

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class InfoScreen @Inject constructor(
        presenter: InfoPresenter,
        view: InfoView,
        interactor: InfoInteractor
) : Screen<AuthRouter, InfoPresenter, InfoView, InfoInteractor, InfoArguments>(presenter, view, interactor) {

    companion object {

        const val SCREEN_INFO = 1

        const val SCREEN_PHONE = 2

        const val SCREEN_EMAIL = 3

        const val SCREEN_FORM = 4
    }


}
