/*
 * Holds one reward row's views, looked up once by id when the holder is created, together with the
 * time handler and display flags passed in by RewardsAdapter. A tap on the row sends the holder's
 * adapter position and the row's Reward to the presenter's onRewardItemClick.
 */
package com.elberex.core.screens.rewards_cmn

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.commonresources.data.api.Image
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.view.BadgeView
import com.elberex.core.view.image.ElberexImageView
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardsViewHolder<P>(
    itemView: View,
    presenter: P,
    private val timeHandler: TimeHandler,
    private val showComment: Boolean,
    private val showScores: Boolean,
    private val showDate: Boolean,
) : ScreenViewHolder<ComponentData, P>(itemView, presenter)
        where P : ListPresenter<*, *, *, *>, P : OnRewardClickListener {
    private val image: Image = Image()
    private val lockedReward: ImageView = itemView.findViewById(R.id.locked_reward)
    private val icon: ElberexImageView = itemView.findViewById(R.id.icon)
    private val label: TextView = itemView.findViewById(R.id.text)
    private val universalText: TextView = itemView.findViewById(R.id.universal_text)
    private val isNew: BadgeView = itemView.findViewById(R.id.badge)
    private val comment: View = itemView.findViewById(R.id.comment)

    override fun refreshState(item: ComponentData) {

    }

    init {
        // The Reward is read at click time from actualData's ItemComponent, and a missing or
        // non-Reward value makes the cast throw. adapterPosition is RecyclerView.NO_POSITION (-1)
        // when the row is no longer bound to a position.
        itemView.setOnClickListener {
            presenter.onRewardItemClick(
                adapterPosition,
                (actualData.get<ItemComponent>()?.value as Reward)
            )
        }
    }

}
