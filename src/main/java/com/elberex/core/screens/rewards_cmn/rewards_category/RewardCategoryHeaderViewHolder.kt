/*
 * Binds a header row's title and description from the item's TitleDescriptionComponent. Both
 * TextViews are looked up lazily, on the first refreshState.
 */
package com.elberex.core.screens.rewards_cmn.rewards_category

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.EmptyPresenter
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class RewardCategoryHeaderViewHolder(view: View) :
    ScreenViewHolder<ComponentData, EmptyPresenter>(view, emptyPresenter) {

    private val title: TextView by lazy {
        itemView.findViewById(R.id.title)
    }
    private val description: TextView by lazy {
        itemView.findViewById(R.id.description)
    }

    override fun refreshState(actualData: ComponentData) {
        // When the item has no TitleDescriptionComponent, both texts are set to null, so the row
        // shows no title or description.
        with(actualData.get<TitleDescriptionComponent>()) {
            description.text = this?.description
            title.text = this?.title
        }
    }
}
