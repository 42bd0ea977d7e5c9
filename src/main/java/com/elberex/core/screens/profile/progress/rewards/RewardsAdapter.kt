/*
 * Lists reward badges and also acts as the listener each RewardHolder calls after a click.
 * showBadges replaces all items and redraws them, and updateItem redraws them without changing
 * anything.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.utils.OnRewardClickListener
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardsAdapter<P>(presenter: P) :
    ListAdapter<P, ComponentData, ScreenViewHolder<ComponentData, P>>(presenter),
    OnRewardClickListener
        where P : Presenter<*, *, *, *>, P : WidgetClick {

    private val items: MutableList<ComponentData> = mutableListOf()

    override fun updateItem() {
        // Rebinds every row, not one, because the listener passes no position.
        notifyDataSetChanged()
    }

    fun showBadges(list: List<ComponentData>) {
        // Clearing first means each call replaces the list, and an empty list shows no rows.
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: P
    ): RewardHolder<P> {
        val view = inflateView(parent, R.layout.item_reward_component)
        // Passing this links the holder's click to updateItem above.
        return RewardHolder(view, presenter, listener = this)
    }
}
