/*
 * Shows a static stub layout titled with the module title, and offers a search menu whose search
 * item is handed to the presenter's onSearchClick.
 */
package com.elberex.info.screens.empty

import android.view.MenuItem
import android.view.View
import com.elberex.core.getModuleTitle
import com.elberex.info.R
import com.elberex.screens.android.screen.base.AndroidView

class EmptyStubView : AndroidView<EmptyPresenter>() {


    override fun bindView(view: View) {
    }

    override fun getLayoutId(): Int  = R.layout.screen_empty_stub


    override fun getMenuResourceId(): Int = R.menu.info_search_menu

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            R.id.action_search -> {
                presenter.onSearchClick()
                // Returning true marks the search item as consumed.
                true
            }
            else -> {
                super.onMenuItemSelected(menuItem)
            }
        }
    }

    /**
     * Falls back to an empty title when getModuleTitle returns null.
     */
    override fun getTitle(): String = getModuleTitle() ?: ""
}
