/*
 * Binds the single tag row. It shows either a horizontal list of chips or, when a tag in the
 * ListComponent carries IsSelectedComponent, a label for that tag that clears the choice when
 * tapped. It handles its own TagsAdapter's chip clicks, updates that adapter's selection, and
 * passes each click up to its listener, which TagGroupAdapter supplies as itself.
 */
package com.elberex.core.view.adapters.tags

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.utils.CoreStringProvider

/**
 * ComponentHolder for list of tags.
 */
class TagListComponentHolder(
    view: View,
    val listener: OnComponentClickListener,
    val config: TagConfig,
) : ComponentHolder(view), OnComponentClickListener {

    /**
     * Resolved only when the more chip is first built.
     */
    private val stringProvider: CoreStringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(CoreStringProvider::class.java)
    }
    private val listView = view.findViewById<RecyclerView>(R.id.tags_list)
    private val selectedTagView = view.findViewById<View>(R.id.selected_tag)
    private val selectedTagLabel = view.findViewById<TextView>(R.id.selected)
    private val adapter = TagsAdapter(this)
    private val hapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        listView.layoutManager = LinearLayoutManager(view.context, LinearLayoutManager.HORIZONTAL, false)
        listView.adapter = adapter

        // Clearing resets the chip selection and reports OnClearTagClick with the whole row's
        // data, not a single tag.
        selectedTagView.setOnClickListener {
            adapter.setSelected(null)
            hapticsService.trigger(it)
            listener.onComponentClick(actualData, TagGroupAdapter.OnClearTagClick)
        }
    }

    /**
     * Get selected [ComponentData] and highlight ig.
     * @see IsSelectedComponent
     */
    override fun refreshState(actualData: ComponentData) {
        val list = actualData.get<ListComponent>()?.items ?: emptyList()
        val selected = list.find { it.contains(IsSelectedComponent) }

        // A selected tag hides the chips entirely by emptying the adapter.
        if (selected != null) {
            selectedTagLabel.text = selected.get<TitleComponent>()?.title
            selectedTagView.visibility = View.VISIBLE
            adapter.setSelected(selected)
            adapter.setItems(emptyList())
        } else {
            adapter.setSelected(null)
            selectedTagLabel.text = null
            selectedTagView.visibility = View.GONE
            val threshold = config.showMoreMinCount
            // With the default threshold of 8, a list of 10 shows the first 7 tags plus a more
            // chip, 8 chips in all; a list of exactly 8 shows all 8 and no more chip.
            if (config.showMoreTag && list.size > threshold) {
                adapter.setItems(
                    list.take(threshold - 1) + ComponentData {
                        +TitleComponent(stringProvider.tagsMoreString)
                        +IsMoreComponent
                    }
                )
            } else {
                adapter.setItems(list)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Only plain tag clicks change the highlight; more-chip clicks pass through unchanged.
        if (argument == TagGroupAdapter.OnTagClick) {
            adapter.setSelected(item)
        }
        listener.onComponentClick(item, argument)
    }
}
