/*
 * Assembles the contact-support screen from its injected presenter, view and interactor on top of
 * the generic Screen, with the action bar turned off through ScreenOptions.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
open class SupportScreen @Inject constructor(
    presenter: SupportPresenter,
    view: SupportView,
    interactor: SupportInteractor
) : Screen<BaseRouter, SupportPresenter, SupportView, SupportInteractor, ScreenArguments>(
    presenter,
    view,
    interactor
)
