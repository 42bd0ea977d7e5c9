/*
 * Screen that ties the access code presenter, view and interactor together, with the action bar
 * disabled. Its canGoBack flag blocks back navigation until the presenter reports a successful
 * code.
 */
package com.elberex.core.module.accesscode.modules.screens

import com.elberex.core.module.accesscode.modules.AccessCodeRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class AccessCodeScreen @Inject constructor(
    presenter: AccessCodePresenter,
    view: AccessCodeView,
    interactor: AccessCodeInteractor
) : Screen<AccessCodeRouter, AccessCodePresenter, AccessCodeView, AccessCodeInteractor, AccessCodeScreenArguments>(
    presenter, view, interactor
), ContentScreen {

    var canGoBack = false

    override fun canGoBack(): Boolean {
        // While back is blocked, each back attempt opens the exit dialog and is refused.
        if (!canGoBack) presenter.onExitClick()
        return canGoBack
    }
}
