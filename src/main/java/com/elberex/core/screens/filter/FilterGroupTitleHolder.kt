/*
 * Binds group title and hint rows: the text comes from the item's TitleComponent, and the view is
 * hidden when that text is missing or empty, since a null text shows as empty.
 */
package com.elberex.core.screens.filter

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class FilterGroupTitleHolder(view: View) : ComponentHolder(view) {
    private val title: TextView by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        title.visibility = if (title.text.isEmpty()) View.GONE else View.VISIBLE
    }
}
