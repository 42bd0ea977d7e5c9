/*
 * Assembles the HTML presentation screen from its injected presenter, view and interactor, typed
 * by HtmlArguments and marked as a ContentScreen, with the action bar disabled and the
 * navigation-drawer lock enabled.
 */
package com.elberex.core.screens.presentation.html

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class HtmlScreen @Inject constructor(presenter: HtmlPresenter, view: HtmlAndroidView, interactor: HtmlInteractor) : Screen<RouterWrapper, HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(presenter, view, interactor), ContentScreen
