/*
 * Binds a row that shows filter chips in a wrapping list or, once a tag is selected, a card that
 * names that tag. The presenter is both the screen presenter and a ChipListener. It feeds
 * ChipsAdapter and receives the clear-filter tap from the card. Each refreshState call loads the
 * chips and then picks which of the two views to show.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.SelectedTagComponent
import com.elberex.core.data.TagChipsComponent
import com.elberex.core.string
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.Alignment
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.flowlayoutmanager.FlowLayoutManager
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class GridChipsHolder<P: Presenter<*, *, *, *>>(view: View, presenter: P, scrollListener: HorizontalScrollListener.ScrollEventListener) :
        ScreenViewHolder<ComponentData, P>(
                view,
                presenter
        ) where P: ChipListener{

    private val tagAdapter = ChipsAdapter(presenter)

    private val selectedCard: CardView = itemView.findViewById(R.id.selected_card)
    private val tagsList: RecyclerView = itemView.findViewById(R.id.tags_list)
    private val selected: TextView = itemView.findViewById(R.id.selected)
    private val selectedTag: FrameLayout = itemView.findViewById(R.id.selected_tag)

    init {
        // Tapping the selected-tag card asks the presenter to clear the current filter.
        selectedCard.setOnClickListener {
            presenter.onClearFilterClick()
        }

        tagsList.adapter = tagAdapter

        tagsList.addOnScrollListener(HorizontalScrollListener(scrollListener))

        // Chips wrap onto new lines, aligned left, and auto-measure lets the list size itself from
        // the laid-out chips.
        tagsList.layoutManager = FlowLayoutManager().apply {
            alignment = Alignment.LEFT
            isAutoMeasureEnabled = true
        }
        tagsList.setHasFixedSize(true)
    }

    /**
     * Only [TagChipsComponent] allowed.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TagChipsComponent::class.java] as? TagChipsComponent)?.chips?.let { chips ->
            tagAdapter.set(chips)
            // This branch is reached only when a TagChipsComponent with non-null chips is present;
            // otherwise the views keep whatever the last bind left. A SelectedTagComponent
            // switches to the card, and the chips stay loaded but their list is INVISIBLE, so it
            // keeps its space.
            if (actualData.data[SelectedTagComponent::class.java] is SelectedTagComponent) {
                tagsList.visibility = View.INVISIBLE
                selected.text = string(
                        R.string.common_materials_with_tag_s_text,
                        (actualData.data[SelectedTagComponent::class.java] as? SelectedTagComponent)?.selectedTitle ?: ""
                )
                ViewUtils.fadeIn(selectedTag)
            } else {
                selectedTag.visibility = View.INVISIBLE
                ViewUtils.fadeIn(tagsList)
            }
        }

    }

}
