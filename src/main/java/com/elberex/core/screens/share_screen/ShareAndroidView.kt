/*
 * Shows the share options as a transparent bottom sheet with no close button. Taps on the email,
 * print and gallery rows go to the matching presenter handler. The share menu action acts as back.
 * The presenter calls back into the view to show a long notification once a save succeeds.
 */
package com.elberex.core.screens.share_screen

import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.screens.bottom_sheet.BottomSheetView
import com.elberex.core.services.Notifier

class ShareAndroidView :
        BottomSheetView<SharePresenter>() {
    private val email: LinearLayout by bind(R.id.email)
    private val print: LinearLayout by bind(R.id.print)
    private val gallery: LinearLayout by bind(R.id.gallery)

    override fun isTransparent() = true

    override fun bindView(view: View) {
        email.setOnClickListener { presenter.onSendEmailClick() }
        // The print row is made visible on every bind, whatever visibility the layout itself gives
        // it.
        print.visibility = View.VISIBLE
        print.setOnClickListener { presenter.onPrintClick() }
        gallery.setOnClickListener { presenter.onSaveToDirectoryClick() }
        hideCloseButton()
    }

    override fun getLayoutId() = R.layout.screen_share

    override fun getMenuResourceId(): Int {
        return R.menu.menu_share
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        // Only the share action is consumed here. Returning false for any other item leaves it to
        // the default handling.
        if (item.itemId == R.id.action_share) {
            presenter.onBackClick()
            return true
        }
        return false
    }

    fun showSaveToDirectorySuccessNotification() {
        Notifier.notify(root, R.string.common_doc_successfully_saved_text, Notifier.Length.LONG)
    }
}
