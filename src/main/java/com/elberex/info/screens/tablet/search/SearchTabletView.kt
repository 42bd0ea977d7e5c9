/*
 * Dual-pane view for tablet search that can show or hide its right pane.
 */
package com.elberex.info.screens.tablet.search

import android.view.View
import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The two panes of a tablet search.
 */
abstract class SearchTabletView<PRESENTER : Presenter<*, *, *, *>> : DualPaneView<PRESENTER>() {

    fun setRightVisible(visible: Boolean) {
        // GONE lets the left pane take the freed space; before root exists, nothing happens.
        root?.findViewById<ViewGroup>(R.id.screen_right)?.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
