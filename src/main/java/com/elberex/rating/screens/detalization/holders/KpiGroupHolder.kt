/*
 * Header row of a KPI group. It shows the KPI title, with the points appended when a
 * PointsComponent is present, and a button that expands or rolls up the group. The button reports
 * the row position and current expanded state to a callback, which decides what to do. The
 * button's label and visibility are refreshed on each bind from canExpand and isExpanded.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.visible
import com.elberex.rating.R

class KpiGroupHolder(
    view: View,
    expandClickListener: (adapterPosition: Int, previousExpanded: Boolean) -> Unit,
) : ComponentExpandableHolder(view) {

    private val title: TextView by lazy { view.findViewById(R.id.title) }
    private val expand: TextView by lazy { view.findViewById(R.id.expand) }

    init {
        expand.setOnClickListener {
            // Position and state are read at click time, so a recycled holder reports its current
            // row.
            expandClickListener.invoke(absoluteAdapterPosition, isExpanded)
        }
    }

    override fun refreshStateComponent(actualData: ComponentData) {

        val componentPoint = (actualData.data[PointsComponent::class.java] as? PointsComponent)

        // With a PointsComponent of 5, this gives the title, then ", ", then the plural string for
        // 5; without one, it gives the title alone.
        title.text =
            itemView.context.getString(R.string.myresults_kpi_title) + (componentPoint?.let {
                ", " + itemView.context.quantityString(R.plurals.achievements_scores, it.points, componentPoint.points)
            } ?: "")
        // When the group cannot expand, the button is hidden; otherwise its label matches the
        // current expanded state.
        if (canExpand()) {
            expand.visible()

            if (isExpanded) {
                expand.setText(com.elberex.core.R.string.common_roll_up_button)
            } else {
                expand.setText(com.elberex.core.R.string.common_expand_button)
            }

        } else {
            expand.gone()
        }
    }
}
