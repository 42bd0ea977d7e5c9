/*
 * Shows a whole tag list as one row drawn by TagListComponentHolder and sits between that holder
 * and the outer listener. Clicks from the row come back through onComponentClick. It redraws the
 * row, opens the all-tags screen for the more chip, and forwards every click outward.
 */
package com.elberex.core.view.adapters.tags

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Adapter for display tag attachment. Displays all tags inside of 1 RecyclerView.
 * If tag has [IsSelectedComponent] seconds RecyclerView with be hidden.
 * Highlight selected tag from [ListComponent].
 *
 * You can make [showMoreTag] param, for navigate to all tags screen.
 */
class TagGroupAdapter(
    private val config: TagConfig = TagConfig(),
    private val listener: OnComponentClickListener,
) : ComponentAdapter(), OnComponentClickListener {

    init {
        setHasStableIds(true)
    }

    companion object {
        const val OnTagClick = "tag_click"
        const val OnClearTagClick = "tag_clear_click"
        const val OnTagMoreClick = "tag_more_click"
    }

    /**
     * @param items Set of tags, must be in [ListComponent]
     */
    public override fun setItems(items: List<ComponentData>) {
        // The list is packed into one ComponentData holding a ListComponent, so there is exactly
        // one row; an empty list gives no row at all.
        super.setItems(
            items.takeIf { it.isNotEmpty() }?.let {
                listOf(
                    ComponentData {
                        +ListComponent(it)
                    })
            } ?: emptyList()
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
        TagListComponentHolder(inflateView(parent, R.layout.item_tag_group), this, config)

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            // Nothing opens without a router or a current row. The screen's callback marks the tag
            // picked there with IsSelectedComponent, redraws, and reports it as OnTagClick, so the
            // listener sees OnTagMoreClick first and the picked tag later.
            OnTagMoreClick -> {
                val items = this.items.firstOrNull()?.get<ListComponent>()?.items
                if (items != null) {
                    config.router?.startTagsScreen(
                        config.moreScreenTitle,
                        items
                    ) {
                        it += IsSelectedComponent
                        notifyDataSetChanged()
                        listener.onComponentClick(it,OnTagClick)
                    }
                }
            }
            OnTagClick -> {
                // Rebinding the single row makes TagListComponentHolder re-read which tag is
                // selected.
                notifyDataSetChanged()
            }
            OnClearTagClick -> {
                notifyDataSetChanged()
            }
        }
        listener.onComponentClick(item,argument)
    }

    /**
     * Since there is at most one row, a constant id keeps that row stable across
     * notifyDataSetChanged.
     */
    override fun getItemId(position: Int): Long = 0L
}
