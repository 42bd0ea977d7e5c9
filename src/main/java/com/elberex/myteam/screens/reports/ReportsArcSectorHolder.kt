/*
 * Binds a list row that draws an arc sector diagram and, when title and description data is
 * present, opens an info dialog on tap. refreshState reads components from a ComponentData map
 * keyed by component class. The arc component drives the diagram, and the title/description
 * component is read only when the arc component exists.
 */
package com.elberex.myteam.screens.reports

import android.content.DialogInterface
import android.view.View
import android.widget.FrameLayout
import com.elberex.core.data.ArcSectorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ReportsArcSectorHolder(
    val view: View
) : ExpandableViewHolder<Presenter<*, *, *, *>>(view, emptyPresenter) {

    /**
     * Lazy, so the view lookup happens on first access rather than at construction.
     */
    private val arcDiagram: ArcSectorDiagram by lazy {
        itemView.findViewById(R.id.arc_diagram)
    }

    private val info: FrameLayout by lazy {
        itemView.findViewById(R.id.info)
    }

    /**
     * Rows of this type never toggle, whatever data they hold.
     */
    override fun canExpand() = false

    override fun refreshState(actualData: Any?) {
        // Any value that is not ComponentData throws ClassCastException here.
        val data = actualData as ComponentData

        val arc = data.data[ArcSectorComponent::class.java] as? ArcSectorComponent
        arc?.let {
            val percents = mutableListOf<SectorItem>()
            for(percent in it.percents) {
                percents.add(SectorItem(itemView.context, percent))
            }
            // Sets the diagram's scale from max before passing it the sector items built from each
            // percent value.
            arcDiagram.setMaxCount(it.max.toFloat())
            arcDiagram.setValues(percents, true)

            val info = data.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
            info?.let {
                this.info.setOnClickListener {
                    MaterialAlertDialogBuilder(itemView.context)
                        .setTitle(info.title)
                        .setMessage(info.description)
                        .setNegativeButton(R.string.common_close_button) { dialog: DialogInterface, i: Int -> dialog.dismiss() }
                        .create()
                        .show()
                }
            }
        }
    }
}
