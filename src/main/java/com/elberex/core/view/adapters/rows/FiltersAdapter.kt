/*
 * Shows a list of ComponentData rows, each drawn by a ChipsHolder that reports horizontal
 * scrolling to the given listener. The adapter owns its list, and set replaces it whole and
 * rebinds every row. An item carrying an IdComponent gets that id as its stable RecyclerView id.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.core.view.adapters.tags.ChipsHolder
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class FiltersAdapter<P>(
    presenter: P,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener {

    private val data: MutableList<ComponentData> = mutableListOf()

    init {
        // Stable ids have to be declared before the adapter gets an observer, because RecyclerView
        // refuses the change after that, so this runs in init.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        val data = getItem(position).data
        // Components are looked up by class. A row without an IdComponent falls back to the base
        // id; one with id 42 returns 42L.
        when (val component = data[IdComponent::class.java]) {
            null -> return super.getItemId(position)
            else -> return (component as IdComponent).id.toLong()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ChipsHolder<P> {
        val view = parent.inflateView(R.layout.item_filters_padding)

        return ChipsHolder(
            view,
            presenter,
            scrollListener
        )
    }

    override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemViewType(position: Int): Int {
        // Every position gets the same constant type, so all rows share one holder kind.
        return R.layout.item_tags_padding
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun set(items: List<ComponentData>) {
        // The list is replaced, not appended to. Elements are copied in, so later changes to the
        // caller's list are not seen.
        data.clear()
        data += items
        notifyDataSetChanged()
    }
}
