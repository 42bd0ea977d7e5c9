/*
 * Declares the barcode scanner screen, taking its presenter, view and interactor from the
 * application's assembly by class. Its options disable the action bar and lock the navigation
 * drawer, and it is marked as a ContentScreen.
 */
package com.elberex.core.screens.barcode

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class BarCodeScannerScreen : Screen<BaseRouter, BarCodePresenter, BarCodeView, Interactor, BarCodeArguments>(
        BaseApp.getApplication().assembly.getInstance(BarCodePresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(BarCodeView::class.java),
        BaseApp.getApplication().assembly.getInstance(Interactor::class.java)), ContentScreen
