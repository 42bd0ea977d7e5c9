/*
 * Binds one row of the contents list from a ComponentData whose data map is keyed by component
 * class. Whether a title, selection, read or lock component is present decides what the row shows.
 * A tap on the row passes the currently bound data to the listener.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.visible
import com.elberex.core.gone
import com.elberex.learning_programs.R

class LongreadContentsViewHolder(view: View, val listener: OnComponentClickListener) : ComponentHolder(view) {
    private val currentSection: View = itemView.findViewById(R.id.current_section)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val wasRead: SuccessIndicatorComponentView = itemView.findViewById(R.id.was_read)

    init {
        // The indicator gets its success look only once here; refreshState just shows or hides it.
        wasRead.setSuccess()

        itemView.setOnClickListener {
            listener.onComponentClick(actualData!!)
        }
    }

    /**
     * The RecyclerView reuses holders, so each marker is set both ways on every bind. The title is
     * left unchanged when there is no TitleComponent or its title is null, so the row keeps the
     * previous item's text.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let { titleComponent ->
            titleComponent.title?.let { title.text = it }
        }
        if (actualData.data[IsSelectedComponent::class.java] as? IsSelectedComponent != null) {
            currentSection.visible()
        } else {
            currentSection.gone()
        }
        if (actualData.data[WasReadComponent::class.java] as? WasReadComponent != null) {
            wasRead.visible()
        } else {
            wasRead.gone()
        }
        // Locked sections are shown with a disabled title
        title.isEnabled = actualData.data[IsLockComponent::class.java] as? IsLockComponent == null
    }
}
