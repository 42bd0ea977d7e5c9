/*
 * Feeds the downloads list: setItems flattens each group and its children into one list,
 * getItemViewType tells group rows from item rows by the presence of a ListComponent, and
 * onCreateViewHolder builds the matching holder. Deletion requests arrive through onDeleteItem and
 * are passed on as listener clicks.
 */
package com.elberex.profile.screens.downloads.adapter

import android.view.ViewGroup

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.profile.R
import com.elberex.profile.screens.downloads.OnDeleteItemHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class DownloadsAdapter(private val listener: OnComponentClickListener) : ComponentAdapter(),
    OnDeleteItemHolder {
    companion object {
        const val TypeGroup = 1
        const val TypeItem = 2
    }

    init {
        setHasStableIds(true)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // Any view type other than TypeGroup, including unexpected values, gets the item holder.
        return if (type == TypeGroup) {
            DownloadGroupComponentHolder(
                inflateView(
                    parent, R.layout.item_group
                ), listener
            )
        } else {
            DownloadComponentHolder(
                inflateView(
                    parent, R.layout.item_download
                ),
                listener
            )
        }
    }

    override fun onDeleteItem(position: Int) {
        // Matches on the position stored in AdapterPositionComponent, not on the list index; if no
        // item carries that position, nothing is sent.
        items.firstOrNull {
            it.getData<AdapterPositionComponent>()?.position == position
        }?.let {
            listener.onComponentClick(
                it,
                "action_delete_item"
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // The is check is true only for a non-null ListComponent, so a child that itself holds one
        // is also drawn as a group.
        return if (items[position].getData<ListComponent>() is ListComponent) TypeGroup else TypeItem
    }

    override fun setItems(items: List<ComponentData>) {
        // Each group is followed by its child items in one flat list
        super.setItems(
            items.map {
                // For example, group G1 with children a and b plus group G2 with none become G1,
                // a, b, G2; only one level is expanded.
                listOf(listOf(it), it.getData<ListComponent>()?.items.orEmpty()).flatten()
            }.flatten()
        )
    }
}
