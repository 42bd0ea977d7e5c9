/*
 * Binds a heading row: reads TitleComponent and DescriptionComponent from the ComponentData's
 * class-keyed data map and writes them into two text views, hiding the subtitle when there is no
 * description.
 */
package com.elberex.authorization.screens.login

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.gone
import com.elberex.core.visible

class TitleViewHolder(itemView: View) : ComponentHolder(itemView) {

    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.subtitle)

    override fun refreshState(actualData: ComponentData) {
        // The title is set only when a TitleComponent with non-null text exists; otherwise the
        // view keeps whatever text it already had.
        actualData.data[TitleComponent::class.java]?.let {
            val titleText = (it as? TitleComponent)?.title
            if (titleText != null) {
                title.text = titleText
            }
        }

        val descriptionComponent = actualData.data[DescriptionComponent::class.java]
        var descriptionText = (descriptionComponent as? DescriptionComponent)?.description
        // Both null and "" hide the subtitle; any other text makes it visible and sets it, so a
        // row whose description is "" shows no subtitle line at all.
        if (descriptionText.isNullOrEmpty()) {
            description.gone()
        } else {
            description.visible()
            description.text = descriptionText
        }
    }
}
