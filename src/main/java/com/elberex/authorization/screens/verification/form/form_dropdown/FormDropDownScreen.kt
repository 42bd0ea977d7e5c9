/*
 * Puts the dropdown presenter, view and interactor, each taken from the app's assembly, together
 * into one screen under AuthRouter. The action bar is disabled because the view draws its own
 * toolbar.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.authorization.AuthRouter
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

@ScreenOptions(
    hasActionBar = OptionValue.DISABLED
)
class FormDropDownScreen : Screen<AuthRouter, FormDropDownPresenter, FormDropDownView, FormDropDownInteractor, FormDropDownArguments>(
    BaseApp.getApplication().assembly.getInstance(FormDropDownPresenter::class.java),
    BaseApp.getApplication().assembly.getInstance(FormDropDownView::class.java),
    BaseApp.getApplication().assembly.getInstance(FormDropDownInteractor::class.java)
), ContentScreen
