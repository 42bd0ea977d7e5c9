/*
 * Tablet certificates view. It finds the two pane containers and hides the right pane while the
 * left list reports no items, showing it again otherwise. It routes the sync and share menu items
 * to the list and certificate panes, and takes its title from the left pane's view.
 */
package com.elberex.results.screens.certificate_tablet

import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import com.elberex.core.screens.certificates.certificate.CertificateAndroidScreen
import com.elberex.results.R
import com.elberex.results.screens.certificate_list.CertificateListAndroidScreen
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.android.screen.list.OnEmptyListener
import com.github.chrisbanes.photoview.PhotoView
import javax.inject.Inject

class CertificationDualPaneView @Inject constructor() :
    DualPaneView<CertificateDualPanePresenter>(), OnEmptyListener {

    private var leftContainer: ViewGroup? = null
    private var rightContainer: ViewGroup? = null

    override fun bindView(view: View?) {
        super.bindView(view)
        // Zoom is turned off on the image view if the layout has one; the ?. calls skip it
        // otherwise.
        view?.findViewById<PhotoView>(R.id.image)?.setZoomable(false)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_share_tablet
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
        // A null menu item yields a null id and falls through to the superclass.
        return when (menuItem?.itemId) {
            R.id.sync -> {
                ((screen as DualPaneScreen<*, *, *, *, *>).left as CertificateListAndroidScreen).onRefresh()
                true
            }
            R.id.action_share -> {
                ((screen as DualPaneScreen<*, *, *, *, *>).right as CertificateAndroidScreen).onShareClick()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun collectContainersFromRootView(view: View) {
        super.collectContainersFromRootView(view)
        // Until these are found, onEmpty and onNotEmpty change nothing.
        leftContainer = view.findViewById(R.id.screen_left)
        rightContainer = view.findViewById(R.id.screen_right)
    }

    override fun onEmpty() {
        rightContainer?.visibility = View.GONE
    }

    override fun onNotEmpty() {
        rightContainer?.visibility = View.VISIBLE
    }

    override fun getTitle(): String {
        // The title is whatever the left list pane's view reports.
        return (screen as DualPaneScreen<*, *, *, *, *>).left.view.title
    }
}
