/*
 * Binds a group header row: a title, a description rendered as markdown, and a "more" button. The
 * button is shown once the laid-out description turns out to be ellipsized. Tapping "more" hands
 * the currently bound data to the click listener. A row without a TitleComponent hides all three
 * views.
 */
package com.elberex.core.view.adapters.materials

import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.ellipsize
import com.elberex.core.toMarkDown

class MaterialGroupComponentHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {
    private val title: TextView = view.findViewById(R.id.title)
    private val description = view.findViewById<TextView>(R.id.description)
    /**
     * Nullable because the inflated layout may lack this view, so every use is null-safe.
     */
    private val moreBtn: TextView? = view.findViewById(R.id.more)

    init {
        moreBtn?.setOnClickListener {
            // actualData is read when the click happens, so the listener gets whatever data is
            // bound at that moment.
            clickListener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.also { component ->
            title.visibility = View.VISIBLE
            title.text = component.title
            // INVISIBLE rather than GONE keeps the description's space in the layout. It stays
            // hidden when there is no description or it is blank.
            description?.visibility = View.INVISIBLE
            (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let { descriptionComponent ->
                if (descriptionComponent.description.isNotBlank()) {
                    description?.toMarkDown(descriptionComponent.description)
                    // Posting defers the ellipsis check until after the pending layout pass, when
                    // the text view has measured its lines.
                    description?.post {
                        if (description.ellipsize()) moreBtn?.isVisible = true
                        description.visibility = View.VISIBLE
                    }
                }
            }
        } ?: run {
            // A missing title hides the whole header.
            title.isVisible = false
            description?.isVisible = false
            moreBtn?.isVisible = false
        }
    }

    companion object {
        const val TYPE_GROUP = "group"
    }
}
