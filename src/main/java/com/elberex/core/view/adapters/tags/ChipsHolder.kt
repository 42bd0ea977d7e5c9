/*
 * Binds the tag filter bar. The bar shows either a horizontal chip list or a card holding the
 * selected tag's title, and tapping the card asks the presenter to clear the filter. refreshState
 * replaces the chips when a tag list is present. The selected title then picks the mode: null
 * leaves visibility as it was, empty shows the list, and any other text shows the card.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagListComponent
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class ChipsHolder<P>(
    view: View,
    presenter: P,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : ScreenViewHolder<ComponentData, P>(view, presenter)
where P : Presenter<*, *, *, *>, P : ChipListener {

    private val selectedCard by lazy { itemView.findViewById<CardView>(R.id.selected_card) }
    private val tagsList by lazy { itemView.findViewById<RecyclerView>(R.id.tags_list) }
    private val selectedTag by lazy { itemView.findViewById<FrameLayout>(R.id.selected_tag) }
    private val selectedView by lazy { itemView.findViewById<TextView>(R.id.selected) }
    private val tagAdapter = ChipsAdapter(presenter)
    private val hapticsService = BaseApp.getApplication().assembly.getInstance(
        HapticsService::class.java
    )

    init {
        selectedCard.setOnClickListener {
            hapticsService.trigger(it)
            presenter.onClearFilterClick()
        }

        // With no cache, chips that scroll off go straight to the recycled pool, so returning
        // chips are rebound through refreshState.
        tagsList.setItemViewCacheSize(0)
        tagsList.adapter = tagAdapter
        tagsList.addOnScrollListener(HorizontalScrollListener(scrollListener))

        tagsList.layoutManager =
            LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
    }

    override fun refreshState(actualData: ComponentData) {
        actualData.get<TagListComponent>()?.tags?.let {
            tagAdapter.set(it)
        }
        val selectedTitle = actualData.get<SelectedTagComponent>()?.selectedTitle


        // A missing SelectedTagComponent leaves both views as they were.
        if (selectedTitle != null) {
            if (selectedTitle.isEmpty()) {
                // INVISIBLE rather than GONE keeps the card's space, so the bar's height doesn't
                // jump when switching modes.
                selectedTag.visibility = View.INVISIBLE
                tagsList.visibility = View.VISIBLE
            } else {
                val selectedViewLayout = selectedView.layoutParams
                val selectedCardLayout = selectedCard.layoutParams

                // Tablets size the card to its text, while phones stretch it across the row.
                val isTablet = itemView.resources.getBoolean(R.bool.is_tablet)

                if (isTablet) {
                    selectedViewLayout.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    selectedCardLayout.width= ViewGroup.LayoutParams.WRAP_CONTENT
                } else {
                    selectedViewLayout.width = ViewGroup.LayoutParams.MATCH_PARENT
                    selectedCardLayout.width= ViewGroup.LayoutParams.MATCH_PARENT

                }

                // The params are assigned back so the views request a new layout with the changed
                // widths.
                selectedView.layoutParams = selectedViewLayout
                selectedCard.layoutParams = selectedCardLayout

                tagsList.visibility = View.INVISIBLE
                selectedTag.visibility = View.VISIBLE
                selectedView.text = selectedTitle
            }
        }

    }
}
