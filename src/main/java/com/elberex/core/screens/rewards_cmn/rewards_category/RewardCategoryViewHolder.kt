/*
 * Binds one reward cell. refreshState hands the whole item to the RewardComponentView, and a tap
 * on the row passes the holder's current data to the click listener.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryViewHolder(view: View, val listener: OnComponentClickListener) :
    ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {
    private val reward: RewardComponentView by lazy {
        itemView.findViewById(R.id.reward)
    }

    /**
     * The listener is set once, but the lambda reads actualData when the tap happens, not when the
     * holder is created.
     */
    init {
        itemView.setOnClickListener {
            listener.onClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        reward.setMaterial(actualData)
    }

}
