/*
 * Shows leaderboard rows from RatingPresenter in a RatingAdapter and turns the menu's conditions
 * and sync items into presenter calls. showItems also switches the list between its empty and
 * non-empty states.
 */
package com.elberex.rating.screens.main

import android.view.MenuItem
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.rating.R
import com.elberex.rating.screens.main.holders.RatingItem
import javax.inject.Inject

class RatingView @Inject constructor() : ElberexListView<RatingPresenter, RatingAdapter>() {

    /**
     * The adapter sends row clicks and loading-row binds straight to this presenter.
     */
    override fun createAdapter(): RatingAdapter = RatingAdapter(presenter)

    fun showItems(items: List<RatingItem>) {
        adapter.setItems(items)
        if (items.isEmpty()) onEmpty() else onNotEmpty()
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    override fun getMenuResourceId(): Int = R.menu.menu_rating

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // Returning true marks the item as handled; any other item goes to the base view.
        return when (menuItem.itemId) {
            R.id.rating_conditions -> {
                presenter.onConditionsClick()
                true
            }
            R.id.sync -> {
                presenter.onRefresh()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    override fun getTitle(): String? = context.getString(R.string.achievements_section_name_label)
}
