/*
 * Assembles the interactive catalog screen from its presenter, view and interactor, routed by
 * InfoAndroidRouter with InteractiveCatalogArguments. The ScreenOptions annotation disables the
 * action bar and locks the navigation drawer, and the class is marked as a ContentScreen.
 */
package com.elberex.info.screens.interactive

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED, lockNavigationDrawer = OptionValue.ENABLED)
class InteractiveCatalogAndroidScreen @Inject constructor(
		presenter: InteractiveCatalogPresenter,
		view: InteractiveCatalogAndroidView,
		interactor: InteractiveCatalogInteractor
) : Screen<InfoAndroidRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InteractiveCatalogInteractor, InteractiveCatalogArguments>(presenter, view, interactor), ContentScreen
