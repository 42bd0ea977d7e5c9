/*
 * Binds a component record to a service-message row. The status text view gets a string provider,
 * the first status material and a title, and the background view gets a color. Each value is
 * looked up by component class in the record's data map.
 */
package com.elberex.core.screens.comments

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.providers.CommonResourcesStringProvider

class ServiceMessageHolder(view: View) : ComponentHolder(view) {
    private val message = itemView.findViewById<StatusTextView>(R.id.title)
    private val background = itemView.findViewById<View>(R.id.background)

    override fun refreshState(actualData: ComponentData) {
        // Set on every bind, whatever the data holds.
        itemView.visibility = View.VISIBLE
        message?.setStringProvider(CommonResourcesStringProvider(itemView.context))
        message?.setStatus((actualData.data[StatusComponent::class.java] as? StatusComponent)
            ?.statusMaterials?.firstOrNull())
        message?.setText((actualData.data[TitleComponent::class.java] as? TitleComponent)?.title)

        // A missing or mismatched ColorComponent, or a null color, leaves the background
        // transparent; otherwise the color value is resolved as a color resource id against the
        // item's context.
        background.setBackgroundColor(
            ((actualData.data[ColorComponent::class.java] as? ColorComponent)?.color)
                ?.let { ContextCompat.getColor(itemView.context, it) } ?: Color.TRANSPARENT
        )
    }
}
