/*
 * Adapts a paged list of shop items into grid cells built by ShopItemComponentHolder, with each
 * cell's clicks going to one shared listener. Stable ids come from each item's IdComponent.
 * Binding the final position tells ScrollDownPagination to load more.
 */
package com.elberex.gift_store.screens.main.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ShopItemsComponentAdapter(
    private val pagination: ScrollDownPagination,
    private val listener: OnComponentClickListener) : ComponentAdapter() {

    init {
        // Stable ids must be set before the adapter is attached, so they are set in init;
        // getItemId supplies them.
        setHasStableIds(true)
    }

    /**
     * An item with IdComponent(id = 42) gets id 42L, and an item without an IdComponent gets 0L.
     */
    override fun getItemId(position: Int): Long =
        (items[position].data[IdComponent::class.java] as? IdComponent)?.id?.toLong() ?: 0L


    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The view type is ignored, so every row uses the item_shop_grid layout.
        val view: View = inflateView(parent, R.layout.item_shop_grid)
        return ShopItemComponentHolder(view, listener)
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding the last item asks the pagination for the next page
        if (position == itemCount - 1) {
            pagination.onScrollIsDown()
        }
    }
}
