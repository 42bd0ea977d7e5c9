/*
 * Builds a Screen from ImageScreenPresenter, ImageScreenView and a plain Interactor, with
 * ImageArguments as its arguments type. ScreenOptions turns the action bar off, and
 * ImageScreenView provides its own toolbar.
 */
package com.elberex.core.screens

import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(hasActionBar = OptionValue.DISABLED)
class ImageScreen<ROUTER : BaseRouter> @Inject constructor(
    presenter: ImageScreenPresenter<ROUTER>,
    view: ImageScreenView<ROUTER>,
    interactor: Interactor
) : Screen<
        ROUTER,
        ImageScreenPresenter<ROUTER>,
        ImageScreenView<ROUTER>,
        Interactor,
        ImageArguments>(presenter, view, interactor)
