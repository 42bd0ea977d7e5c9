/*
 * Android view for a paged rewards screen with a floating action button and a placeholder shown
 * while loading. It sends taps on the action button and on the sync menu item to the presenter. It
 * turns the base class's progress callbacks into swapping the list for the placeholder. It picks
 * its title from the presenter's arguments.
 */
package com.elberex.core.screens.rewards_cmn.rewards_infinity

import android.view.MenuItem
import android.view.View

import com.elberex.core.R
import com.elberex.core.bind
import com.elberex.core.data.Reward
import com.elberex.core.screens.InfinityPagerView
import com.elberex.core.services.Notifier

import javax.inject.Inject

class RewardsInfinityAndroidView @Inject constructor() :
    InfinityPagerView<RewardsInfinityPresenter>() {

    private val screenList by bind<View>(R.id.screen_list)
    private val listPlaceholder by bind<View>(R.id.list_placeholder)

    override fun getLayoutId() = R.layout.screen_pager_with_fab_and_shimmer

    override fun getMenuResourceId() = R.menu.menu_sync

    /**
     * The base binding runs first, then a click listener is attached to the actions view of the
     * inflated layout.
     */
    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.actions).setOnClickListener {
            presenter.onFabClick()
        }
    }

    fun showConnectionError() {
        Notifier.notify(
            root,
            R.string.common_internet_connect_error_alert_text,
            Notifier.Length.LONG
        )
    }

    /**
     * Left with an empty body, so a toolbar update changes nothing here.
     */
    override fun updateToolbar() {
    }

    /**
     * Only the sync item is handled here: it asks the presenter to refresh and returns true. Any
     * other item goes to the base handler.
     */
    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == R.id.sync) {
            presenter.onRefresh()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    /**
     * Award and fine each get their own title. Any other details value falls back to the badges
     * title.
     */
    override fun getTitle(): String {
        return when (presenter.arguments.details) {
            Reward.award -> context.getString(R.string.myteam_to_award_text)
            Reward.fine -> context.getString(R.string.myteam_to_warn_text)
            else -> context.getString(R.string.myteam_badges_title_text)
        }
    }

    /**
     * The actions view is looked up from root on each call, because it is not one of the bound
     * properties.
     */
    fun hideFab() {
        root.findViewById<View>(R.id.actions).visibility = View.GONE
    }

    fun showFab() {
        root.findViewById<View>(R.id.actions).visibility = View.VISIBLE
    }

    fun showPlaceholder() {
        listPlaceholder.visibility = View.VISIBLE
        screenList.visibility = View.GONE
    }

    fun hidePlaceholder() {
        listPlaceholder.visibility = View.GONE
        screenList.visibility = View.VISIBLE
    }

    /**
     * Loading is shown by hiding the list behind the placeholder, and fadeOutProgress brings the
     * list back.
     */
    override fun fadeInProgress() {
        showPlaceholder()
    }

    override fun fadeOutProgress() {
        hidePlaceholder()
    }
}
