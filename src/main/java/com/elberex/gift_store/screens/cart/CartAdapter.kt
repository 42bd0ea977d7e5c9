/*
 * Supplies the cart list's view holders. Each one is a CartComponentHolder inflated from
 * item_shop_cart_holder and given the adapter's click listener.
 */
package com.elberex.gift_store.screens.cart

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.gift_store.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * The cart rows; their + and - clicks go to [listener].
 */
class CartAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {

    /**
     * type is not consulted, so every row gets the same holder and layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        CartComponentHolder(inflateView(parent, R.layout.item_shop_cart_holder), listener)

    /** The rows on screen now. */
    val adapterItems: List<ComponentData>
        get() = items.toList()
}
