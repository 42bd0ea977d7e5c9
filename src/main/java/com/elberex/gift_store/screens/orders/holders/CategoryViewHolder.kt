/*
 * Shows a header row in the orders list that states the total order count as a plural phrase. The
 * bound item must be a MetaDto, or the cast in refreshState throws.
 */
package com.elberex.gift_store.screens.orders.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.quantityString
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.MetaDto
import com.elberex.gift_store.screens.orders.OrdersPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class CategoryViewHolder(itemView: View, presenter: OrdersPresenter
) : ScreenViewHolder<Any, OrdersPresenter>(itemView, presenter) {

    private val categoryName by lazy { itemView.findViewById<TextView>(R.id.category_name) }

    override fun refreshState(actualData: Any) {

        val data = actualData as MetaDto

        // totalCount is passed twice: once to pick the plural form and once as the number shown in
        // the text.
        categoryName.text = quantityString(R.plurals.giftstore_order_plural_text, data.totalCount, data.totalCount)

    }
}
