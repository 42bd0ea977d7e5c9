/*
 * Bundles the empty-support presenter, view and a plain Interactor into one injectable screen with
 * the shared BaseRouter and no screen-specific arguments; it adds no behaviour of its own.
 */
package com.elberex.core.screens.empty_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class EmptySupportScreen @Inject constructor(
        presenter: EmptySupportPresenter,
        view: EmptySupportAndroidView,
        interactor: Interactor
) : Screen<BaseRouter, EmptySupportPresenter, EmptySupportAndroidView, Interactor, ScreenArguments>(presenter,
        view,
        interactor)
