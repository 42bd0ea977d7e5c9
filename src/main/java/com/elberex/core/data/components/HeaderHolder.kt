/*
 * Base holder for an expandable header row. The title view is found lazily, and clicks report the
 * holder's expanded state and absolute adapter position to the ExpandClickListener. Refreshing
 * sets the title text from a TitleComponent.
 */
package com.elberex.core.data.components

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent

abstract class HeaderHolder(itemView: View, val listener: ExpandClickListener) :
    ComponentExpandableHolder(itemView) {
    protected val title: TextView by lazy {
        headerTitle(itemView)
    }

    /**
     * The header's title: the view with id title in the row.
     */
    open fun headerTitle(view: View): TextView = view.findViewById(R.id.title)

    /**
     * Subclasses decide which view receives the expand click.
     */
    open fun registerClickListener(view: View){
        view.setOnClickListener {
            listener.onExpandClick(isExpanded, absoluteAdapterPosition)
        }
    }

    /**
     * Without a TitleComponent, the title keeps its previous text.
     */
    override fun refreshStateComponent(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)
            ?.let {
                title.text = it.title
            }
    }

}
