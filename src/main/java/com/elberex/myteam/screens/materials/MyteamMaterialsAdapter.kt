/*
 * Builds the rows of the materials list, each row showing a title, a description, a progress
 * diagram and deadline counts taken from one ComponentData. The adapter creates every row from the
 * same layout whatever the view type, and hands the click listener it was built with to each
 * holder. The holder looks up each component by its class in the data map and shows or hides the
 * matching views. Holders are reused, so every part of a row is either set or hidden on each bind.
 */
package com.elberex.myteam.screens.materials

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.MaterialDeadlinesCountComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.components.setComponent
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.myteam.R
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class MyteamMaterialsAdapter(private val clickListener: OnComponentClickListener) :
    ComponentAdapter() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>?
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        // The type and presenter arguments are ignored; every row uses one layout and the listener
        // passed to the constructor.
        val view = inflateView(parent, R.layout.item_myteam_training)
        return MyTeamMaterialItemHolder(view, clickListener)
    }

    class MyTeamMaterialItemHolder(view: View, clickListener: OnComponentClickListener) :
        ComponentHolder(view) {

        private val deadlineIcon = itemView.findViewById<View>(R.id.deadline)
        private val deadlineCount = itemView.findViewById<TextView>(R.id.deadline_count)
        private val warningIcon = itemView.findViewById<View>(R.id.warning)
        private val warningCount = itemView.findViewById<TextView>(R.id.warning_count)
        private val diagram = itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
        private val title = itemView.findViewById<TextView>(R.id.title_training)
        private val description = itemView.findViewById<TextView>(R.id.count_employees)

        init {
            // actualData is read when the click happens, so a reused holder reports the item it
            // currently shows.
            itemView.setOnClickListener { clickListener.onComponentClick(actualData) }
        }

        /**
         * Binds the view to the new data.
         */
        override fun refreshState(actualData: ComponentData) {
            // title
            val titleComponent = actualData.data[TitleComponent::class.java] as? TitleComponent
            // A missing TitleComponent hides the title instead of leaving text from a recycled
            // row.
            if (titleComponent != null) {
                title.text = titleComponent.title
                title.visibility = View.VISIBLE
            } else title.visibility = View.GONE

            // description
            val descriptionComponent =
                actualData.data[DescriptionComponent::class.java] as? DescriptionComponent
            if (descriptionComponent != null) {
                description.text = descriptionComponent.description
                description.visibility = View.VISIBLE
            } else description.visibility = View.GONE


            // progress
            diagram.setComponent(actualData, false)

            // deadlines
            deadlineIcon.visibility = View.GONE
            // Both icons are hidden first, so a recycled row never keeps icons from its previous
            // item; only positive counts show them again.
            warningIcon.visibility = View.GONE
            val infoComponent =
                actualData.data[MaterialDeadlinesCountComponent::class.java] as? MaterialDeadlinesCountComponent
            if (infoComponent != null) {
                // For example, approaching 2 and overdue 0 shows the warning icon with "2" and
                // leaves the deadline icon hidden.
                if (infoComponent.approaching > 0) {
                    warningCount.text = infoComponent.approaching.toString()
                    warningIcon.visibility = View.VISIBLE
                }

                if (infoComponent.overdue > 0) {
                    deadlineCount.text = infoComponent.overdue.toString()
                    deadlineIcon.visibility = View.VISIBLE
                }
            }
        }
    }
}
