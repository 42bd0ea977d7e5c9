/*
 * Picks one of three holders for each ComponentData item from the components it carries: a chip
 * grid, a scrolling chip list or a plain row. getItemViewType decides the type and
 * onCreateViewHolder maps it to a holder. The two tag holders share the item_tags_padding layout
 * and the scroll listener, while rows also receive isTablet. setData replaces the whole list and
 * rebinds everything.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.core.view.adapters.tags.GridChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowAdapter<P>(
    presenter: P,
    private val isTablet: Boolean,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener,
              P : RowClickListener {

    companion object {
        /**
         * These values must stay distinct. typeRow is also what any unknown type falls back to in
         * onCreateViewHolder.
         */
        const val typeRow = 0
        const val typeTagsList = 1
        const val typeTagsChip = 2
    }

    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: P
    ): ScreenViewHolder<ComponentData, P> {
        return when (viewType) {
            typeTagsList -> {
                ChipsHolder(
                    parent.inflateView(R.layout.item_tags_padding),
                    presenter,
                    scrollListener
                )
            }
            typeTagsChip -> {
                GridChipsHolder(
                    parent.inflateView(R.layout.item_tags_padding),
                    presenter,
                    scrollListener
                )
            }
            else -> {
                // Reached for typeRow and for any value not listed above.
                RowHolder(
                    parent.inflateView(R.layout.item_learn_row),
                    presenter,
                    scrollListener,
                    isTablet
                )
            }
        }
    }

    override fun getItem(position: Int): ComponentData {
        return items[position]
    }

    override fun getItemViewType(position: Int): Int {
        val data = items[position].data
        // Order matters: TagChipsComponent is checked first. An item with both tag components
        // yields 2 and gets a GridChipsHolder. An item with neither yields 0 and gets a RowHolder.
        return when {
            data[TagChipsComponent::class.java] != null -> typeTagsChip
            data[TagListComponent::class.java] != null -> typeTagsList
            else -> typeRow
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(data: List<ComponentData>) {
        // The list is replaced wholesale, then every row is rebound, because no item-level change
        // events are sent.
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
