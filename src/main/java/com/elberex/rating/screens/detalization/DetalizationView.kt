/*
 * Renders the rating details list: it builds a DetalizationAdapter from the presenter, the
 * configured minSectionCount and the time handler, then passes the presenter's data, expand and
 * collapse calls straight to that adapter. Errors and unavailable items are reported as long
 * Notifier messages on the root view. Pull-to-refresh exists only on phones and is switched off
 * while a horizontal scroll is running. The title and the progress behaviour also depend on the
 * tablet flag.
 */
package com.elberex.rating.screens.detalization

import android.view.MenuItem
import android.view.View

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.getModuleTitle
import com.elberex.core.screens.ElberexListView
import com.elberex.core.services.Notifier
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.header_expandable.Category
import com.elberex.core.view.decorators.ElberexGroupShadowDecorator
import com.elberex.rating.R
import com.elberex.rating.data.beans.HeaderBean
import com.elberex.rating.services.dtos.MaterialsDto

import javax.inject.Inject

class DetalizationView @Inject private constructor(
        private val configurationManager: ConfigurationManager,
        private val timeHandler: TimeHandler,
        @param:IsTablet private val isTablet: Boolean
) : ElberexListView<DetalizationPresenter, DetalizationAdapter>(), HorizontalScrollListener.ScrollEventListener {
    private var emptyStateListener: OnEmptyStateListener? = null

    override fun bindView(view: View) {
        super.bindView(view)
        // Group shadows are drawn around category group rows.
        recyclerView.addItemDecoration(ElberexGroupShadowDecorator(context, { _, position -> adapter.getItemViewType(position) == DetalizationAdapter.TYPE_GROUP }))
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun showEmptyView() {
        // emptyView can be null, so the check is needed; only its visibility changes here.
        if (emptyView != null) emptyView!!.visibility = View.VISIBLE
    }

    fun hideEmptyView() {
        if (emptyView != null) emptyView!!.visibility = View.GONE
    }

    override fun onStartScrolling() {
        // Refresh is disabled while a horizontal scroll runs and enabled again when it finishes,
        // so a sideways swipe does not start a reload.
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun useFixedSize(): Boolean {
        return true
    }

    override fun isSwipeEnabled(): Boolean {
        // Swipe refresh is offered only on phones, which matches the phone-only progress indicator
        // in the presenter.
        return !isTablet
    }

    override fun getEmptyViewLayoutId(): Int {
        // The empty state reuses the screen_select_employee layout.
        return R.layout.screen_select_employee
    }

    override fun createAdapter(): DetalizationAdapter {
        return DetalizationAdapter(presenter,
                this,
                configurationManager.getConfiguration().minSectionCount,
                timeHandler)
    }

    override fun getMenuResourceId(): Int {
        return R.menu.menu_sync
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The sync item reloads through the presenter's sync path; every other item is passed to
        // the base class.
        if (menuItem.itemId == R.id.sync) {
            presenter.onSyncClick()
            return true
        }
        return super.onMenuItemSelected(menuItem)
    }

    override fun getTitle(): String? {
        // Tablets show the module title, while phones show a fixed details string.
        return if (isTablet)
            getModuleTitle()
        else
            context.getString(R.string.achievements_details_text)
    }

    fun setData(headerBean: HeaderBean, map: Map<Category, List<MaterialsDto>>) {
        adapter.setData(headerBean, map)
    }

    fun showToastNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    fun collapse(category: Category, position: Int) {
        adapter.collapse(category, position)
    }

    fun expand(category: Category, position: Int) {
        adapter.expand(category, position)
    }

    fun showRewardDetails(reward: Reward) {
        // Goes back to the presenter, which opens the reward details screen without a user id.
        presenter.showRewardDetails(reward)
    }

    fun updateRewardItem() {
        // Redraws only adapter position 0, whereas updateRewardItems redraws every row.
        adapter.notifyItemChanged(0)
    }

    fun updateRewardItems() {
        adapter.notifyDataSetChanged()
    }

    internal fun showUnavailableToast() {
        Notifier.notify(root, R.string.common_material_details_not_available_error_text, Notifier.Length.LONG)
    }

    fun showAwardUnavailableToast() {
        Notifier.notify(root, R.string.common_badge_unavailable_error, Notifier.Length.LONG)
    }
}
