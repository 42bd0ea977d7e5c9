/*
 * Builds the group drop-down screen from a presenter, view and interactor, each taken from the app
 * assembly when the screen is constructed.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

/**
 * The built-in action bar is off; the view drives its own toolbar from the layout.
 */
@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class InfoGroupDropDownScreen : Screen<AuthRouter, InfoGroupDropDownPresenter, InfoGroupDropDownView, InfoRegionDropDownInteractor, InfoGroupDropDownArguments>(
        BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownView::class.java),
        BaseApp.getApplication().assembly.getInstance(
                InfoRegionDropDownInteractor::class.java
        )
)
