package com.elberex.info.screens.tablet.search

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter

/**
 * A search in the left pane with the chosen result in the right one, which shows only while the
 * search has results.
 */
abstract class SearchTabletScreen<ROUTER : RouterWrapper, PRESENTER : Presenter<*, *, *, *>, VIEW : SearchTabletView<*>, INTERACTOR : Interactor, ARGUMENTS : ScreenArguments>(
    presenter: PRESENTER,
    view: VIEW,
    interactor: INTERACTOR
) : DualPaneScreen<ROUTER, PRESENTER, VIEW, INTERACTOR, ARGUMENTS>(presenter, view, interactor) {

    fun showRightScreen() {
        view.setRightVisible(true)
    }

    fun hideRightScreen() {
        view.setRightVisible(false)
    }
}
