/*
 * Builds the fab menu screen from its presenter, Android view and a plain Interactor, with
 * BaseRouter as its router and FabsArg as its arguments.
 */
package com.elberex.core.screens.rewards_cmn.fabs

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class FabsScreen @Inject constructor(
    presenter: FabsPresenter,
    view: FabsAndroidView,
    interactor: Interactor
) : Screen<BaseRouter, FabsPresenter, FabsAndroidView, Interactor, FabsArg>(presenter, view, interactor)
