/*
 * Shows the products of an order by reusing the cart row holder for every position, so order lines
 * look like cart lines.
 */
package com.elberex.gift_store.screens.order_details

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.gift_store.R
import com.elberex.gift_store.screens.cart.CartComponentHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class OrderDetailsAdapter : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>,
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Neither type nor presenter is used, so all rows share one layout and holder.
        return CartComponentHolder(inflateView(parent, R.layout.item_shop_cart_holder), null)
    }
}
