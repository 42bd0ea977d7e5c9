/*
 * Shows the profile progress discover widget as a list of cards with spacing between them.
 * setItems pushes the discovers array into the adapter that createAdapter builds, and a tap on the
 * widget is reported to the presenter under the "discover" key.
 */
package com.elberex.core.screens.profile.progress.discover

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.dimen
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.discover.adapter.DashboardDiscoverAdapter
import com.elberex.core.view.decorators.SpaceItemDecoration
import com.elberex.core.view.results_widget.DiscoverData

class DiscoversHolder(
        view: View,
        presenter:BaseProfileMainPresenter<*,*,*,*,*>
) : WidgetGroupHolder<DashboardDiscoverAdapter, DiscoverData>(view, presenter) {

    private val list:RecyclerView by lazy { itemView.findViewById<RecyclerView>(R.id.list) }

    init {
        // Reading list here forces its lazy lookup during construction, so the spacing decoration
        // is added once per holder.
        list.addItemDecoration(SpaceItemDecoration(dimen(R.dimen.discover_card_space)))
    }

    override fun onWidgetClick() {
        // Both extra arguments are null here, unlike card taps, which pass an id or a
        // DiscoverPair.
        presenter.onWidgetClick("discover", null, null)
    }

    override fun setItems(items: DiscoverData) {
        adapter.items = items.discovers
    }

    override fun createAdapter(): DashboardDiscoverAdapter {
        return DashboardDiscoverAdapter(presenter)
    }
}
