/*
 * Binds one reward badge and handles clicks on it. refreshState gives the component data to
 * RewardComponentView, and a click sends the Reward to the presenter under "badge" with a
 * callback. That callback sets the reward's isNew flag, drops the IsNewComponent marker if it is
 * there, and redraws the row. The adapter is also asked to refresh through the listener.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.utils.OnRewardClickListener
import com.elberex.core.view.RewardComponentView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class RewardHolder<P>(
    view: View,
    presenter: P,
    val listener: OnRewardClickListener
) :
    ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>, P : WidgetClick {

    private val reward: RewardComponentView = itemView.findViewById(R.id.reward)

    init {
        itemView.setOnClickListener {
            val reward = (actualData.data[ItemComponent::class.java] as? ItemComponent)?.get() as Reward
            presenter.onWidgetClick("badge", id = null, arg = reward) { isNew ->
                ((actualData.data[ItemComponent::class.java] as? ItemComponent)?.value as Reward).isNew =
                    isNew as Boolean
                if (actualData.data[IsNewComponent::class.java] is IsNewComponent) {
                    actualData.data.remove(IsNewComponent::class.java)
                }
                refreshState(actualData)
            }
            // This call runs straight after the presenter call, not inside the callback.
            listener.updateItem()
        }
    }

    override fun refreshState(actualData: ComponentData) {
        reward.setMaterial(actualData)
    }

}
