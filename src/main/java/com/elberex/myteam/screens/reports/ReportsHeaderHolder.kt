/*
 * Binds an expandable report header row with a colored status indicator, a title and description,
 * a formatted percentage and an expand arrow. Each value comes from an optional component in the
 * ComponentData map. The row may expand only when a ClickableComponent is present, and taps go to
 * the listener given at construction.
 */
package com.elberex.myteam.screens.reports

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.background
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ProgressComponent
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.TitleDescriptionComponentView
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.myteam.R
import com.elberex.screens.types.base.presenter.Presenter
import java.text.DecimalFormat

class ReportsHeaderHolder(
    view: View,
    listener: OnExpandClick
) : ExpandableViewHolder<Presenter<*, *, *, *>>(
    view,
    emptyPresenter
) {
    private val statusIndicator: View = itemView.findViewById(R.id.status_indicator)
    private val titleDescription: TitleDescriptionComponentView =
        itemView.findViewById(R.id.title_description)
    private val percent: TextView = itemView.findViewById(R.id.percent)
    private val arrow: ImageView = itemView.findViewById(R.id.arrow)
    /**
     * Set again on every refreshState; canExpand returns it.
     */
    var clickable = true

    init {
        // Passes the expansion state and adapter position as they are at tap time, not at bind
        // time.
        itemView.setOnClickListener { listener.onClick(isExpanded, adapterPosition) }
    }

    override fun refreshState(actualData: Any?) {
        val data = actualData as ComponentData

        val color = data.data[ColorComponent::class.java] as? ColorComponent
        color?.let { statusIndicator.background(it.color) }
        titleDescription.setComponent(data)
        val progress = data.data[ProgressComponent::class.java] as? ProgressComponent
        progress?.let {
            val format = DecimalFormat("#.#")
            // Multiplies the count/max ratio by 100 and keeps at most one decimal, so a ratio of
            // 0.6667 shows as 66.7%.
            percent.text = String.format("%s%%", format.format(it.count / it.max * 100f))
        }
        val click = data.data[ClickableComponent::class.java] as? ClickableComponent
        clickable = click != null

        arrow.visibility = if (clickable) View.VISIBLE else View.GONE

        // Turns the arrow half a turn while the row is expanded.
        arrow.rotation = if (isExpanded) 180f else 0f
    }

    override fun canExpand(): Boolean = clickable
}
