/*
 * Feeds reward rows to a list screen from the adapter's own copy of ComponentData items. Each row
 * is bound by a RewardsViewHolder that receives the presenter, the time handler and the three
 * display flags. setItems replaces the whole copy and redraws every row, while removeItem drops
 * one row with a single-item removal notice.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ListPresenter

class RewardsAdapter<P>(
    presenter: P,
    private val timeHandler: TimeHandler,
    private val showComment: Boolean,
    private val showScores: Boolean,
    private val showDate: Boolean,
) : ListAdapter<P, ComponentData, RewardsViewHolder<P>>(presenter)
        where P : ListPresenter<*, *, *, *>, P : OnRewardClickListener {
    private val items: ArrayList<ComponentData> = ArrayList()

    /**
     * Every view type inflates item_reward, and the holder is given getPresenter() rather than the
     * presenter argument.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: P
    ): RewardsViewHolder<P> =
        RewardsViewHolder(
            inflateView(
                parent,
                R.layout.item_reward
            ),
            getPresenter(),
            timeHandler,
            showComment,
            showScores,
            showDate
        )

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size

    fun setItems(items: List<ComponentData>) {
        this.items.clear()
        this.items.addAll(items)
        notifyDataSetChanged()
    }

    fun removeItem(reward: Reward) {
        // Matches the first row whose IdComponent id equals the reward's id; a row without an
        // IdComponent yields null here. A reward that matches no row leaves the list untouched.
        val position = items.indexOfFirst {
            it.get<IdComponent>()?.id == reward.id
        }
        if (position >= 0) {
            items.removeAt(position)
            notifyItemRemoved(position)
        }
    }
}
