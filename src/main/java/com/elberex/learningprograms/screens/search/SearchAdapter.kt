/*
 * Shows search results as an expandable list in which group rows get a SearchGroupHolder and every
 * other row wraps the clickable material holder. A row's type depends on whether its ComponentData
 * contains IsGroupComponent. The adapter hands itself to group holders as their expand listener,
 * and clicks from both kinds of row go to the single OnComponentClickListener.
 */
package com.elberex.learningprograms.screens.search

import android.view.ViewGroup

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.components.ExpandableComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.core.view.adapters.materials.MaterialItemComponentHolder
import com.elberex.learning_programs.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class SearchAdapter(
    private val clickListener: OnComponentClickListener
) :
    ExpandableComponentAdapter() {

    private val configurationManager = BaseApp.getApplication().assembly.getInstance(
        ConfigurationManager::class.java
    )

    init {
        setHasStableIds(true)
        // Reads the minimum number of visible items from the configuration only once, at
        // construction, so later configuration changes do not affect this adapter.
        setMinimalVisibleItems(configurationManager.getConfiguration().minSectionCount)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
        presenter: Presenter<*, *, *, *>?
    ): ExpandableViewHolder<Presenter<*, *, *, *>> {
        return if (viewType == GROUP) {
            SearchGroupHolder(
                inflateView(
                    parent,
                    R.layout.item_search_group_holder
                ),
                clickListener,
                this
            )
        } else {
            // Non-group rows reuse the shared material holder, wrapped so that it fits the
            // adapter's expandable holder type.
            WrapperExpandableHolder(
                MaterialItemComponentHolder(
                    inflateView(
                        parent,
                        com.elberex.core.R.layout.item_material_clickable
                    ), clickListener
                )
            )
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Indexes the currently visible items rather than all of them; a visible row that contains
        // IsGroupComponent yields 1 (GROUP), and any other row yields 2 (ITEM).
        return if ((getVisibleItems()[position] as ComponentData).contains(IsGroupComponent)) GROUP else ITEM
    }

    override fun onBindViewHolder(holder: ExpandableViewHolder<Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
    }

    companion object {
        const val GROUP = 1
        const val ITEM = 2

        /**
         * Action string that SearchGroupHolder sends with its click callback after toggling
         * expansion.
         */
        const val ACTION_SHOW_ALL_CLICK = "show_all"
    }
}
