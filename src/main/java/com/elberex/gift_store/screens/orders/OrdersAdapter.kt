/*
 * Shows the orders list, where position 0 is the response's meta header and every later position
 * is one order. The view type equals the position, so type 0 gets the category holder and any
 * other type the order holder, which also receives the time handler. set replaces the whole list
 * and add appends one more page.
 */
package com.elberex.gift_store.screens.orders

import android.view.View
import android.view.ViewGroup

import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.gift_store.R
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.screens.orders.holders.CategoryViewHolder
import com.elberex.gift_store.screens.orders.holders.OrdersViewHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class OrdersAdapter(presenter: OrdersPresenter, private var timeHandler: ElberexTimeHandler) :
    ListAdapter<OrdersPresenter, Any, ScreenViewHolder<Any, OrdersPresenter>>(presenter) {

    /**
     * Mixed list: the meta object at index 0, followed by order objects in server order.
     */
    private val data: ArrayList<Any> = arrayListOf()

    // Position 0 holds the meta header, every other position an order
    override fun getItemViewType(position: Int): Int {
        return position
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: OrdersPresenter
    ): ScreenViewHolder<Any, OrdersPresenter> {
        // Only position 0 produces type 0, so only the first row becomes a category holder.
        return if (type == 0) {
            val view: View = inflateView(parent, R.layout.item_category_holder)
            CategoryViewHolder(view, presenter)
        } else {
            val view: View = inflateView(parent, R.layout.item_order)
            OrdersViewHolder(view, presenter, timeHandler)
        }
    }

    override fun getItem(position: Int): Any = data[position]

    override fun getItemCount(): Int = data.size

    /**
     * Clears the list and rebuilds it as the meta followed by this page's orders; a response with
     * no orders leaves just the header.
     */
    fun set(data: OrdersResponse) {
        this.data.clear()
        this.data.add(data.meta)
        this.data.addAll(data.orders)
        notifyDataSetChanged()
    }

    /**
     * Appends only the orders, not a second meta; for example 1 header plus 10 orders gives
     * position 11, and 10 more are inserted at 11 to 20.
     */
    fun add(data: OrdersResponse) {
        val position = this.data.size
        this.data.addAll(data.orders)
        notifyItemRangeInserted(position, data.orders.size)
    }

}
