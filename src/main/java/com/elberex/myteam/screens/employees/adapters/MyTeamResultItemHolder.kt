/*
 * Renders one result widget: a title and description, a percentage with an arc diagram, and a
 * marker shown when the item carries IsNewComponent. A row click passes the bound data to the
 * listener. The filter button instead picks one of three MyTeamResultListAdapter action strings
 * according to the item's IdComponent id. refreshState resets each view when its component is
 * missing, so a recycled holder shows nothing left over from its previous item.
 */
package com.elberex.myteam.screens.employees.adapters

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.inflate
import com.elberex.core.view.ArcSectorDiagram
import com.elberex.core.view.SectorItem
import com.elberex.core.visible
import com.elberex.myteam.R
import com.elberex.myteam.data.Reports
import com.elberex.myteam.screens.employees.adapters.MyTeamResultListAdapter.Companion.ACTION_AVERAGE_PASSING_FILTER_CLICK
import com.elberex.myteam.screens.employees.adapters.MyTeamResultListAdapter.Companion.ACTION_AVERAGE_SCORE_FILTER_CLICK
import com.elberex.myteam.screens.employees.adapters.MyTeamResultListAdapter.Companion.ACTION_USER_ACTIVITY_FILTER_CLICK

import java.text.DecimalFormat

class MyTeamResultItemHolder(
    parent: ViewGroup,
    private val listener: OnComponentClickListener
) : ComponentHolder(parent.inflate(R.layout.item_team_result)) {

    /**
     * The views are looked up lazily, on first access, and then reused across rebinds.
     */
    private val title by lazy {
        itemView.findViewById<TextView>(R.id.title)
    }
    private val description by lazy {
        itemView.findViewById<TextView>(R.id.description)
    }
    private val percent by lazy {
        itemView.findViewById<TextView>(R.id.percent)
    }
    private val diagram by lazy {
        itemView.findViewById<ArcSectorDiagram>(R.id.diagram)
    }
    private val filter by lazy {
        itemView.findViewById<View>(R.id.filter_btn)
    }
    private val isDefaultMarker by lazy {
        itemView.findViewById<View>(R.id.is_new)
    }

    override fun refreshState(actualData: ComponentData) {
        val titleComponent = actualData.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
        if (titleComponent != null) {
            title.text = titleComponent.title
            description.text = titleComponent.description
        } else {
            // Clearing both fields keeps a previous item's texts from showing on a recycled row.
            title.text = ""
            description.text = ""
        }
        val progressComponent = actualData.data[ProgressComponent::class.java] as? ProgressComponent
        if (progressComponent != null) {
            // "#.#" keeps at most one fractional digit and drops a trailing zero. A count of 42.57
            // becomes "42.6%" and 40.0 becomes "40%".
            val format = DecimalFormat("#.#")
            // The label shows count itself, whatever max is, and "%%" adds the literal percent
            // sign.
            percent.text = String.format("%s%%", format.format(progressComponent.count))
            // max sets the diagram's scale for the single sector that follows.
            diagram.setMaxCount(progressComponent.max)
            // One sector, colored R.color.correct, holds the whole count.
            diagram.setValues(listOf(SectorItem(itemView.context, R.color.correct, progressComponent.count)), false)
        } else {
            // Without progress the row shows 0% and an empty diagram on a scale of 100.
            percent.text = "0%"
            diagram.setMaxCount(100f)
            diagram.setValues(emptyList(), false)
        }
        // The marker is set both ways so that a recycled holder never keeps a stale marker.
        if (actualData.contains(IsNewComponent)) {
            isDefaultMarker.visible()
        } else {
            isDefaultMarker.gone()
        }
    }

    init {
        itemView.setOnClickListener {
            // Like the filter handler, this reads actualData at click time, so it sends the
            // currently bound item.
            listener.onComponentClick(actualData)
        }
        filter.setOnClickListener {
            // the filter action depends on which result widget this item is
            when ((actualData.data[IdComponent::class.java] as? IdComponent)?.id) {
                Reports.TypeUsersActivityId -> {
                    listener.onComponentClick(actualData, ACTION_USER_ACTIVITY_FILTER_CLICK)
                }
                Reports.TypeMaterialsPassingId -> {
                    listener.onComponentClick(actualData, ACTION_AVERAGE_PASSING_FILTER_CLICK)
                }
                Reports.TypeTestsAveragePassingId -> {
                    listener.onComponentClick(actualData, ACTION_AVERAGE_SCORE_FILTER_CLICK)
                }
            }
        }
    }
}
