/*
 * Shows training entries and tag chip rows from one list of ComponentData. getItemViewType marks
 * any entry carrying an IdComponent as typeTraining. onCreateViewHolder turns that type into a
 * card holder on tablets or a list-item holder on phones. Every other type gets a ChipsHolder
 * wired to the scroll listener. The presenter has to accept both component clicks and chip events,
 * because both kinds of holder call into it. set swaps the whole list and rebinds.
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

class MoreGridAdapter<P>(
    presenter: P,
    private val scrollListener: HorizontalScrollListener.ScrollEventListener,
    private val isTablet: Boolean
) : ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter) where P : Presenter<*, *, *, *>,
                                                                                        P : RowClickListener,
                                                                                        P : ChipListener {

    private val data = arrayListOf<ComponentData>()

    companion object {
        // Any other view type is treated as a chip row, so the base type for entries without an
        // IdComponent has to stay distinct from 1.
        const val typeTraining = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: P): ScreenViewHolder<ComponentData, P> = when (type) {

        typeTraining -> {
            // Tablets get the card layout and phones the list-item layout. Both holders still
            // receive isTablet.
            if (isTablet) {
                RowContentCardHolder(parent.inflateView(R.layout.material_holder_grid_ds), presenter, isTablet)
            } else {
                RowContentItemHolder(parent.inflateView(R.layout.material_holder_phone_grid_ds), presenter, isTablet)
            }
        }
        else -> {
            ChipsHolder(parent.inflateView(R.layout.item_learn_tags), presenter, scrollListener)
        }
    }

    public override fun getItem(position: Int): ComponentData {
        return data[position]
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun getItemViewType(position: Int): Int {
        val contentData = data[position]
        // An entry with an IdComponent yields 1 and becomes a training holder. One without it
        // yields the base type and becomes a ChipsHolder.
        return when (contentData.data[IdComponent::class.java]) {
            null -> {
                super.getItemViewType(position)
            }
            else -> {
                typeTraining
            }
        }
    }

    fun set(trainings: List<ComponentData>) {
        // The old entries are dropped before the new ones are added, so the list always mirrors
        // the last call.
        data.clear()
        data.addAll(trainings)
        notifyDataSetChanged()
    }
}
