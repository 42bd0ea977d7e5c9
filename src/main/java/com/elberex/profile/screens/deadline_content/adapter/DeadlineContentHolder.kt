/*
 * Binds one ComponentData item into a material list item view and reports taps on the whole row to
 * the listener.
 */
package com.elberex.profile.screens.deadline_content.adapter

import android.view.View

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.MaterialListItemComponentView

@Suppress("UNCHECKED_CAST")
class DeadlineContentHolder(
    view: View,
    private val onComponentClickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val materialView: MaterialListItemComponentView = itemView.findViewById(R.id.material_view)

    /**
     * The listener is set once. It reads actualData when the tap happens, so a recycled holder
     * reports the item currently bound to it.
     */
    init {
        itemView.setOnClickListener {
            onComponentClickListener.onComponentClick(actualData as ComponentData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        materialView.setMaterial(actualData)
    }
}
