package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.WidgetListComponentData

/**
 * Dashboard widget "favorites": the saved materials as a horizontal list; the header opens the
 * favorites list.
 */
class FavoritesHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<FavoritesAdapter, WidgetListComponentData>(view, presenter) {

    override fun setItems(items: WidgetListComponentData) {
        adapter.setItems(items)
    }

    override fun createAdapter(): FavoritesAdapter = FavoritesAdapter(presenter)

    override fun onWidgetClick() {
        presenter.onWidgetClick("favorites", null, null)
    }
}
