/*
 * Draws one clickable report row: it inflates item_report, shows the component's title, and passes
 * taps anywhere on the row to the given listener.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.myteam.R

class MyTeamReportItemViewHolder(parent: ViewGroup, clickListener: OnComponentClickListener) :
    ComponentHolder(parent.inflate(R.layout.item_report)) {
    private val title = itemView.findViewById<TextView>(R.id.title)

    init {
        itemView.setOnClickListener {
            // The lambda reads actualData when the tap happens, so after the holder is bound to a
            // new entry, a click reports the newly shown data.
            clickListener.onComponentClick(actualData)
        }
    }

    /**
     * A missing TitleDescriptionComponent makes the cast null and clears the text.
     */
    override fun refreshState(actualData: ComponentData) {
        title.text =
            (actualData.data.get(TitleDescriptionComponent::class.java) as? TitleDescriptionComponent)?.title
    }
}
