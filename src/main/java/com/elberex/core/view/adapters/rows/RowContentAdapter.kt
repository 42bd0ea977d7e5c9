/*
 * Shows every ComponentData item as a material card with a single holder kind, since no view type
 * is chosen per position. isTablet is passed through so cards can shorten titles. set replaces the
 * list and rebinds it.
 */
package com.elberex.core.view.adapters.rows

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RowContentAdapter<P>(
    presenter: P,
    private val isTablet: Boolean
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter)
        where P : Presenter<*, *, *, *>,
              P : ChipListener,
              P : RowClickListener {

    private val data: MutableList<ComponentData> = mutableListOf()

    public override fun onCreateViewHolder(parent: ViewGroup, viewType: Int, presenter: P): ScreenViewHolder<ComponentData, P> {

        // viewType is not consulted. Each row becomes a RowContentCardHolder inflated from
        // material_holder_ds.
        return RowContentCardHolder(
            parent.inflateView(R.layout.material_holder_ds),
            presenter,
            isTablet
        )
    }

    override fun getItem(i: Int): ComponentData {
        return data[i]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    fun set(items: List<ComponentData>) {
        data.clear()
        data.addAll(items)
        notifyDataSetChanged()
    }
}
