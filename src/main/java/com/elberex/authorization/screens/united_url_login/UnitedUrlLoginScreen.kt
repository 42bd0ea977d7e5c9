/*
 * Declares the domain-selection login screen, which is injected with its presenter, view and
 * interactor. The screen is shown without an action bar.
 */
package com.elberex.authorization.screens.united_url_login

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class UnitedUrlLoginScreen
@Inject constructor(
    presenter: UnitedUrlLoginPresenter,
    view: UnitedUrlLoginView,
    interactor: UnitedUrlLoginInteractor
) :
    Screen<
            AuthRouter,
            UnitedUrlLoginPresenter,
            UnitedUrlLoginView,
            UnitedUrlLoginInteractor,
            ScreenArguments>(
        presenter, view, interactor
    )
