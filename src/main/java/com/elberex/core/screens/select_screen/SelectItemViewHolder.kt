/*
 * Shows one selectable list row: its title and a check mark that appears only when the row's data
 * holds the selected marker. Tapping the row sends the holder's actualData to the click listener.
 * refreshState sets the row's selected state first, and the check mark then follows it.
 */
package com.elberex.core.screens.select_screen

import android.view.View
import android.widget.TextView

import androidx.core.view.isVisible

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class SelectItemViewHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val title: TextView = view.findViewById(R.id.title)
    private val check: View = view.findViewById(R.id.check)

    init {
        // The listener is set once, when the holder is created, and reads actualData only when a
        // click happens.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        itemView.isSelected = actualData.contains(IsSelectedComponent)
        // The title is empty when the data has no TitleComponent or holds a value of another type
        // under that key.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // This reads the selection set on itemView just above, so it must stay after that line.
        check.isVisible = itemView.isSelected
    }

}
