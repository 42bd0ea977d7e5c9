/*
 * Fills a title row from a ComponentData: TitleComponent text goes into the title view, and a
 * DescriptionComponent description shows the subtitle, which is hidden when it is absent.
 */
package com.elberex.core.view.adapters.component_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View):ComponentHolder(view) {

    /**
     * Nullable because the layout may lack either view, in which case each write to it does
     * nothing.
     */
    private val title: TextView? by lazy { view.findViewById<TextView>(R.id.title) }
    private val subtitle: TextView? by lazy { view.findViewById<TextView>(R.id.subtitle) }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let { title?.text = it }

        val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
                ?.description
        // Null and empty both hide it, and GONE rather than INVISIBLE frees the row's space.
        if (description.isNullOrEmpty()) {
            subtitle?.visibility = View.GONE
        } else {
            subtitle?.visibility = View.VISIBLE
            subtitle?.text = description
        }
    }


}
