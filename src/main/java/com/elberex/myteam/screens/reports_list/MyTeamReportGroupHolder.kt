/*
 * Draws a group heading row in a component list by inflating item_group_title into the parent and,
 * on each bind, writing the component's title into its text view.
 */
package com.elberex.myteam.screens.reports_list

import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.inflate
import com.elberex.myteam.R

class MyTeamReportGroupHolder(parent: ViewGroup) :
    ComponentHolder(parent.inflate(R.layout.item_group_title)) {
    
    private val title = itemView.findViewById<TextView>(R.id.title)
    
    override fun refreshState(actualData: ComponentData) {
        // If the data holds no TitleDescriptionComponent, the safe cast gives null and the text is
        // cleared, so a reused row never keeps an old heading.
        title.text =
            (actualData.data.get(TitleDescriptionComponent::class.java) as? TitleDescriptionComponent)?.title
    }
}
