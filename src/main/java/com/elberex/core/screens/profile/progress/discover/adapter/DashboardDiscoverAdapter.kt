/*
 * Feeds Discover items from a plain array into cards inflated from item_dashboard_discover. Each
 * card is bound by a DashboardDiscoverHolder that shares the adapter's presenter.
 */
package com.elberex.core.screens.profile.progress.discover.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Discover
import com.elberex.screens.android.screen.list.ListAdapter

class DashboardDiscoverAdapter(
        presenter:BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, Discover, DashboardDiscoverHolder>(presenter) {

    var items:Array<Discover> = emptyArray()
        set(value) {
            field = value
            // Each assignment replaces the whole array, so every row is redrawn; an empty array
            // leaves zero rows.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>): DashboardDiscoverHolder {
        return DashboardDiscoverHolder(inflateView(parent, R.layout.item_dashboard_discover), presenter)
    }

    /**
     * Indexes the array directly, so positions must stay below items.size as reported by
     * getItemCount.
     */
    override fun getItem(position: Int): Discover = items[position]

    override fun getItemCount(): Int = items.size
}
