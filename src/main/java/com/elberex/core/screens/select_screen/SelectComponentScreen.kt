/*
 * Joins the select-component presenter, view and interactor into a Screen that uses RouterWrapper
 * and takes SelectComponentArguments.
 */
package com.elberex.core.screens.select_screen

import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

open class SelectComponentScreen(
    presenter: SelectComponentPresenter,
    view: SelectComponentView,
    interactor: SelectComponentInteractor
) : Screen<RouterWrapper, SelectComponentPresenter, SelectComponentView, SelectComponentInteractor, SelectComponentArguments>(
    presenter,
    view,
    interactor
)
