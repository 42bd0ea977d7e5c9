/*
 * Builds the license screen from an injected presenter, view and interactor, with the action bar
 * option disabled. Back presses go to the presenter instead of default navigation.
 */
package com.elberex.authorization.screens.license

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class LicenseAndroidScreen @Inject constructor(
    presenter: LicensePresenter,
    view: LicenseAndroidView,
    interactor: LicenseInteractor
) : Screen<AuthRouter, LicensePresenter, LicenseAndroidView, LicenseInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
) {
    /**
     * Returns false in every case, after calling the presenter's onBackPressed, so the presenter
     * decides what back does here.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
