/*
 * Backs a grid of reward cells with an optional header row. The adapter keeps its own list, which
 * setData replaces as a whole. For each position, getItemViewType picks HEADER when the item
 * carries an IsGroupComponent and ITEM otherwise. onCreateViewHolder turns that type into a header
 * or cell layout and holder, and cell clicks go to the given listener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryAdapter(
    val listener: OnComponentClickListener
) :
    ListAdapter<EmptyPresenter, ComponentData, ScreenViewHolder<ComponentData, EmptyPresenter>>(
        emptyPresenter
    ) {

    /**
     * View type codes that getItemViewType returns and onCreateViewHolder reads back.
     */
    companion object {
        const val HEADER = 0
        const val ITEM = 1
    }

    val items = mutableListOf<ComponentData>()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: EmptyPresenter
    ): ScreenViewHolder<ComponentData, EmptyPresenter> {
        return if (type == HEADER) RewardCategoryHeaderViewHolder(
            inflateView(
                parent, R.layout.item_reward_header_component
            )
        ) else RewardCategoryViewHolder(
            inflateView(parent, R.layout.item_reward_cell_component),
            listener
        )
    }

    override fun getItem(position: Int) = items[position]
    override fun getItemCount(): Int = items.count()
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return if (item.get<IsGroupComponent>() != null) HEADER else ITEM
    }

    /**
     * Replaces the whole list and redraws every row, so the caller must pass the full data set
     * each time.
     */
    fun setData(data: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(data)
        notifyDataSetChanged()
    }
}
