/*
 * Binds a clickable two-line group row whose title comes from TitleComponent and whose second line
 * is a reset label styled with the PASSED status. The row and the reset label report clicks to the
 * same listener. The label adds the "group_clear" argument, so the listener can tell a reset apart
 * from a plain row click.
 */
package com.elberex.myteam.screens.employees_filter.adapter

import android.view.View
import android.widget.TextView

import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.gone
import com.elberex.core.string
import com.elberex.core.visible
import com.elberex.core.data.ComponentData
import com.elberex.core.data.FilterState
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.myteam.R

class FilterGroupHolder(
    view: View,
    listener: OnComponentClickListener,
) : ComponentHolder(view) {

    private val title = view.findViewById<TextView>(R.id.title)
    private val description = view.findViewById<StatusTextView>(R.id.description)

    init {
        description.run {
            val context = itemView.context
            setStringProvider(CommonResourcesStringProvider(context))
            setStatus(StatusMaterial.PASSED)
            text = this@FilterGroupHolder.string(R.string.common_reset_button)
        }
        // actualData is read when the click happens, not when the holder is built.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
        description.setOnClickListener {
            listener.onComponentClick(actualData, "group_clear")
        }
    }

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        (actualData.data[StateComponent::class.java] as? StateComponent)?.value?.let {
            when (it) {
                FilterState.CHECKED -> description.visible()
                FilterState.UNCHECKED -> description.gone()
                else -> description.gone()
            }
        } ?: description.gone()
    }
}
