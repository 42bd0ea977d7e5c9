/*
 * Binds radio, checkbox and switch option rows: the title shows the item's TitleComponent, is
 * enabled by IsEnabledComponent, and a click on it reports the row's data to the listener.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.Checkable
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsEnabledComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class FilterOptionHolder(view: View, val clickListener: OnComponentClickListener) : ComponentHolder(view) {
    private val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.item)
    }

    init {
        title.setOnClickListener {
            // Reads actualData when the click happens, so a recycled holder reports the item it is
            // bound to at that moment.
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        title.isEnabled = (actualData.contains(IsEnabledComponent))
        (title as? Checkable)?.let {
            it.isChecked = itemView.isEnabled && actualData.contains(IsSelectedComponent)
        }

    }
}
