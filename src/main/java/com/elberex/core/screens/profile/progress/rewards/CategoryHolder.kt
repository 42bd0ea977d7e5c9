/*
 * Binds one reward category row. refreshState gives the component data to RewardsCategoryView and
 * sets a click that reports the category to the presenter under "badge".
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.R
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ItemComponent
import com.elberex.core.screens.profile.WidgetClick
import com.elberex.core.view.RewardsCategoryView
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class CategoryHolder<P>(view: View, presenter: P) :
    ScreenViewHolder<ComponentData, P>(view, presenter)
        where P : Presenter<*, *, *, *>, P : WidgetClick {
    private val rewardCategoryView by lazy { itemView.findViewById<RewardsCategoryView>(R.id.reward_category_view) }

    override fun refreshState(actualData: ComponentData) {
        rewardCategoryView.setData(actualData)
        // The listener is set again on each bind, so it holds the data just shown and not that of
        // an earlier item.
        itemView.setOnClickListener {
            presenter.onWidgetClick(
                "badge",
                -1,
                (actualData.data[ItemComponent::class.java] as? ItemComponent)?.get() as Category
            )
        }
    }
}
