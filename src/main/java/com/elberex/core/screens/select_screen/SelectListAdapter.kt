/*
 * Adapter for the paged selection list. Each row is a SelectItemViewHolder on the clickable
 * form-value layout, wired to the click listener. New pages are added to the end instead of
 * replacing the list. Binding the last row tells the scroll listener to ask for more.
 */
package com.elberex.core.screens.select_screen

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnDownScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SelectListAdapter(
    private val downScrollListener: OnDownScrollListener,
    private val listener: OnComponentClickListener
) : ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return SelectItemViewHolder(
            inflateView(parent, R.layout.item_form_value_clickable),
            listener
        )
    }

    override fun addItems(items: List<ComponentData>) {
        // The size is read before adding items so the insert notice starts at the old end. For
        // example, 20 existing rows plus 10 new ones notify positions 20 to 29.
        val actualItemCount = this.items.size
        this.items.addAll(items)
        notifyItemRangeInserted(actualItemCount, items.size)
    }

    override fun onBindViewHolder(
        holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>,
        position: Int
    ) {
        // The base bind runs first, so the row shows its data before any page request is sent.
        super.onBindViewHolder(holder, position)
        // Binding the last item asks for the next page
        if(position == itemCount - 1) downScrollListener.onScrollIsDown()
    }

}
