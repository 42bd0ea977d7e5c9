/*
 * Wires an injected presenter, stub view and generic interactor into a Screen routed by
 * InfoAndroidRouter, taking plain ScreenArguments with no screen-specific data.
 */
package com.elberex.info.screens.empty

import com.elberex.info.InfoAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EmptyStubScreen @Inject constructor(
    presenter: EmptyPresenter,
    view: EmptyStubView,
    interactor: Interactor
) : Screen<InfoAndroidRouter, EmptyPresenter, EmptyStubView, Interactor, ScreenArguments>(presenter, view, interactor)
