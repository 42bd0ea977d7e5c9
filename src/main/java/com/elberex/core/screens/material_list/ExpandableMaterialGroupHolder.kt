/*
 * Binds the header row of an expandable material group: its title text, an overall status and an
 * expand/collapse toggle. ComponentData holds components keyed by class. Each entry is read with a
 * safe cast, so an absent or mismatched entry is skipped. A click on the toggle only reports the
 * adapter position and the current expanded state to the callback it was given. The toggle label
 * changes only on the next refreshState.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.views.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialGroupHolder(
    itemView: View,
    expandClickListener: (Int, Boolean) -> Unit
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {

    private val title = itemView.findViewById<StatusTextView>(R.id.title)
    private val expand = itemView.findViewById<TextView>(R.id.expand)

    init {
        title.setStringProvider(CommonResourcesStringProvider(itemView.context))
        expand.setOnClickListener {
            expandClickListener.invoke(adapterPosition, isExpanded())
        }
    }

    /**
     * The untyped override passes only ComponentData on to the typed overload. Any other value is
     * ignored.
     */
    override fun refreshState(actualData: Any?) {
        if (actualData is ComponentData) {
            this.refreshState(actualData)
        }
    }

    fun refreshState(componentData: ComponentData) {
        // If there is no TitleComponent, the title keeps whatever text it had before.
        componentData.data[TitleComponent::class.java]
            .let {
                it as? TitleComponent
            }?.let { title ->
                this.title.text = title.title
            }

        componentData.data[StatusComponent::class.java]
            .let {
                it as? StatusComponent
            }?.let {
                // SUCCESS takes priority over FAILURE. For example, [FAILURE, SUCCESS] shows
                // SUCCESS, and only a list with FAILURE and no SUCCESS shows FAILURE.
                when {
                    it.statusMaterials.any { status -> status == StatusMaterial.SUCCESS } -> {
                        title.setStatus(StatusMaterial.SUCCESS)
                        true
                    }
                    it.statusMaterials.any { status -> status == StatusMaterial.FAILURE } -> {
                        title.setStatus(StatusMaterial.FAILURE)
                        true
                    }
                    else -> false
                }
            }.let {
                // The value here is null when there is no StatusComponent and false when neither
                // status matched. Both cases reset the title to ASSIGNED, so a rebound row never
                // keeps an earlier status.
                if (it != true)
                    title.setStatus(StatusMaterial.ASSIGNED)
            }

        // The toggle is hidden when the base class reports that the row cannot expand. Otherwise
        // its label reads roll up while expanded and expand while collapsed.
        if (canExpand()) {
            expand.visibility = View.VISIBLE
            if (isExpanded()) {
                expand.setText(R.string.common_roll_up_button)
            } else {
                expand.setText(R.string.common_expand_button)
            }
        } else {
            expand.visibility = View.GONE
        }
    }
}
