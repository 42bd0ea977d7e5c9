/*
 * Creates FavoriteListHolder rows from item_favorite_list_holder and wires each one to the
 * injected presenter. It also removes single rows once they have been handled.
 */
package com.elberex.profile.screens.favorites

import android.view.ViewGroup

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.profile.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

import javax.inject.Inject

class FavoriteMaterialsListAdapter @Inject constructor(
    val presenter: FavoriteMaterialsListPresenter,
) : ComponentAdapter() {

    init {
        // Stable ids have to be enabled before any observer registers, which is why this call sits
        // in init.
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view = inflateView(parent, R.layout.item_favorite_list_holder)
        // The presenter parameter is ignored, and every holder gets the injected
        // FavoriteMaterialsListPresenter instead.
        return FavoriteListHolder(
            view = view,
            presenter = this.presenter,
        )
    }

    /**
     * The position must be within items, or removeAt throws. Only one row is removed, and only
     * that row is announced to RecyclerView.
     */
    fun deleteItem(position: Int) {
        items.removeAt(position)
        notifyItemRangeRemoved(position, 1)
    }

}
