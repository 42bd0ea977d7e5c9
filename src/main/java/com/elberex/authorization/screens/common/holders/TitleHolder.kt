/*
 * Fills a component's title and optional subtitle from a ComponentData map whose entries are keyed
 * by component class. refreshState takes the title from a TitleComponent and the subtitle from a
 * DescriptionComponent, looking up both views lazily by id.
 */
package com.elberex.authorization.screens.common.holders

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View) : ComponentHolder(view) {

    private val titleView: TextView? by lazy { view.findViewById<TextView>(R.id.title) }
    private val subtitleView: TextView? by lazy { view.findViewById<TextView>(R.id.subtitle) }


    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.also {
            it.title?.let { title ->
                titleView?.text = title
            }
        }
        val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // A null or empty description sets the subtitle to GONE so it takes no space; the else
        // branch sets it back to VISIBLE, so a subtitle hidden on an earlier refresh reappears.
        if (description.isNullOrEmpty()) {
            subtitleView?.visibility = View.GONE
        } else {
            subtitleView?.visibility = View.VISIBLE
            subtitleView?.text = description
        }
    }
}
