/*
 * Binds one KPI row of an expandable component list. Each refresh looks up optional components in
 * the ComponentData map by their class key, then fills the title, the arrow indicator, and a
 * description that joins points with a relative timestamp. A tap anywhere on the row goes to the
 * listener with the argument "kpi_item", and ProfileHeaderHolder acts on a click only when it
 * carries that tag.
 */
package com.elberex.rating.screens.detalization.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.quantityString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.visible
import com.elberex.rating.R

internal class KpiItemHolder(
        view: View, listener: OnComponentClickListener
) : ComponentExpandableHolder(view) {

    /**
     * Lazy, so the service locator is queried only when a row with points and a timestamp is first
     * bound.
     */
    private val timeHandler by lazy {
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    }

    private val title by lazy { view.findViewById<TextView>(R.id.item_title) }
    private val description by lazy { view.findViewById<TextView>(R.id.item_description) }
    private val clickableIndicator by lazy { view.findViewById<View>(R.id.arrow) }

    init {
        // The tag "kpi_item" must match the check in ProfileHeaderHolder.onComponentClick, or the
        // click is ignored there.
        view.setOnClickListener { listener.onComponentClick(actualData as ComponentData, "kpi_item") }
    }

    /**
     * A missing TitleComponent or PointsComponent leaves that TextView with whatever text it was
     * last given.
     */
    override fun refreshStateComponent(actualData: ComponentData) {

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        }

        // The arrow reflects only whether a ClickableComponent is present; the row's click
        // listener is attached either way.
        if ((actualData.data[ClickableComponent::class.java] as? ClickableComponent) != null) {
            clickableIndicator.visible()
        } else {
            clickableIndicator.gone()
        }

        (actualData.data[PointsComponent::class.java] as? PointsComponent)?.let {
            val pointsText = itemView.context.quantityString(R.plurals.achievements_scores, it.points, it.points)
            // For points 5 and a timestamp, the description becomes the plural text for 5, then ",
            // " and the relative date. Without a TimestampComponent the suffix is empty.
            val timestampString = if ((actualData.data[TimestampComponent::class.java] as? TimestampComponent) != null) {
                ", ${timeHandler.getRelativeDateWithTime(
                        itemView.context,
                        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
                )}"
            } else ""

            description.text = pointsText + timestampString
        }
    }
}
