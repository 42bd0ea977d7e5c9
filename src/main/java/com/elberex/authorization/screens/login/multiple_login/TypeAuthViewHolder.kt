/*
 * Binds one selectable list row: it fills a title and an optional description from a ComponentData
 * and marks the row selected when that data holds IsSelectedComponent. A tap anywhere on the row
 * passes the holder's actualData to the listener given at construction.
 */
package com.elberex.authorization.screens.login.multiple_login

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class TypeAuthViewHolder(itemView: View, val listener: OnComponentClickListener) : ComponentHolder(itemView) {

    private val titleView: TextView by lazy { itemView.findViewById<TextView>(R.id.title) }
    private val descriptionView: TextView by lazy { itemView.findViewById<TextView>(R.id.description) }

    init {
        itemView.setOnClickListener {
            // actualData is read when the tap happens, not captured when the listener is set.
            listener.onComponentClick(actualData)
        }
    }

    /**
     * Without a TitleComponent the title view keeps whatever text it already had, while a missing
     * description hides its view.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            titleView.text = it
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
            descriptionView.text = it
            descriptionView.visible()
        } ?: descriptionView.gone()

        // The selected state is set on every bind, so a reused row cannot keep an old highlight.
        itemView.isSelected = actualData.contains(IsSelectedComponent)
    }
}
