/*
 * Binds a search group header, which is a title plus a button that expands or collapses the group.
 * A press first reports the current expanded state and position to the expand listener. It then
 * flips IsExpandedComponent on the bound data and finally notifies the component click listener
 * with the show-all action.
 */
package com.elberex.learningprograms.screens.search

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.ExpandClickListener
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.learning_programs.R

class SearchGroupHolder(
    view: View,
    componentClickListener: OnComponentClickListener,
    expandClickListenerListener: ExpandClickListener
) :
    ComponentExpandableHolder(view) {

    /**
     * Looked up lazily, on first use, which for the button happens in init.
     */
    private val title by lazy {
        view.findViewById<TextView>(R.id.title)
    }

    private val expand by lazy {
        view.findViewById<TextView>(R.id.expand)
    }

    init {
        expand.setOnClickListener {
            // Reports the state from before the toggle, so a collapsed group reports false here.
            expandClickListenerListener.onExpandClick(isExpanded(), bindingAdapterPosition)
            if (!isExpanded()) {
                (actualData as ComponentData).plusAssign(IsExpandedComponent)
            } else {
                (actualData as ComponentData).minusAssign(IsExpandedComponent)
            }
            // Runs after the flag has changed, so the listener sees the new state in the data.
            componentClickListener.onComponentClick(
                actualData as ComponentData,
                SearchAdapter.ACTION_SHOW_ALL_CLICK
            )
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // The button appears only when the base holder allows expansion, and its label offers the
        // opposite of the current state.
        if(canExpand()) {
            expand.visibility = View.VISIBLE
            if(isExpanded()) {
                expand.text = itemView.context.getString(R.string.common_hide_full_description_text)
            } else {
                expand.text = itemView.context.getString(R.string.common_expand_button)
            }
        }
        else {
            // INVISIBLE rather than GONE keeps the button's space, so the header layout stays the
            // same in both cases.
            expand.visibility = View.INVISIBLE
        }
    }

}
