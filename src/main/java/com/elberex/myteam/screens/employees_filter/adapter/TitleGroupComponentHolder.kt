/*
 * Binds a section header row from TitleComponent, hiding the title view when that component is
 * missing.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleGroupComponentHolder(
    view: View,
) : ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            // The title is visible even when its text is null, since only the component's presence
            // is checked. The GONE branch resets recycled rows.
            title.visibility = View.VISIBLE
            title.text = it.title
        } ?: run {
            title.visibility = View.GONE
        }
    }
}
