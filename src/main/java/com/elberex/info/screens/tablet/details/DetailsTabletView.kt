/*
 * Tablet dual-pane details view that takes its title and menu from the left screen's view and
 * hides the right pane while the list is empty.
 */
package com.elberex.info.screens.tablet.details

import android.view.View
import android.view.ViewGroup
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener

class DetailsTabletView : DualPaneView<DetailsTabletPresenter>(), OnEmptyListener {


    private val rightContainer by lazy {
        root.findViewById<ViewGroup>(R.id.screen_right)
    }

    override fun getTitle(): String {
        return (screen as DetailsTabletScreen).left.view.title
    }

    override fun menuView(): AndroidView<*> {
        return (screen as DetailsTabletScreen).left.view

    }

    /**
     * Visibility GONE hides the right pane without removing its children, so onNotEmpty can simply
     * show it again.
     */
    override fun onEmpty() {
        rightContainer.visibility = View.GONE

    }

    override fun onNotEmpty() {
        rightContainer.visibility = View.VISIBLE
    }
}
