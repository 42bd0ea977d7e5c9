/*
 * Holds the chip data list for ChipHolder views.
 */
package com.elberex.core.view.adapters.tags

import android.annotation.SuppressLint
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.types.base.presenter.Presenter

class ChipsAdapter<P>(
    presenter: P
) : ListAdapter<P, ComponentData, ChipHolder<P>>(presenter)
where P : Presenter<*, *, *, *>, P : ChipListener {

    /**
     * set copies the elements in, so later changes to the caller's list don't show here.
     */
    private val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ChipHolder<P> {
        val view = inflateView(parent, R.layout.item_tag)

        return ChipHolder(view, presenter)
    }

    /**
     * A position outside the list throws.
     */
    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size


    /**
     * Every set replaces the whole list and redraws all chips, with no per-item diffing.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun set(list: List<ComponentData>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }
}
