/*
 * Renders the points header of the KPI details list. refreshState reads the title, float count,
 * description and rating marker from the bound ComponentData and shows or hides each view to
 * match. The conditions button reports a click to the listener with the ConditionsBtnClick label.
 * It sends whatever the inherited actualData holds when the tap happens, not when the holder was
 * built.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountComponent
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible
import com.elberex.results.R

/**
 * ViewHolder for showing points count
 */
internal class KpiDetailsHeader(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    companion object {

        /**
         * When user taps on rating conditions button, this
         * string is passed as label
         */
        const val ConditionsBtnClick = "conditions"
    }

    private val pointsTitle: TextView by lazy {
        itemView.findViewById(R.id.points_title)
    }

    private val pointsCount: TextView by lazy {
        itemView.findViewById(R.id.points_count)
    }

    private val ratingPointsTitle: TextView by lazy {
        itemView.findViewById(R.id.rating_points_title)
    }

    private val ratingPointsCount: TextView by lazy {
        itemView.findViewById(R.id.rating_points_count)
    }

    private val conditionsBtn: View by lazy {
        itemView.findViewById(R.id.conditions_btn)
    }

    init {
        // The lambda reads actualData on each tap, so a recycled holder reports its current
        // binding.
        conditionsBtn.setOnClickListener {
            listener.onComponentClick(actualData, ConditionsBtnClick)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // Hides both points views first so that a recycled holder shows no stale values when the
        // title or count component is missing.
        gone(pointsTitle)
        gone(pointsCount)

        ((actualData.data[TitleComponent::class.java] as?
            TitleComponent)?.title)?.let {
            pointsTitle.text = it
            visible(pointsTitle)
        }
        (actualData.data[CountFloatComponent::class.java] as? CountFloatComponent)?.apply {
            pointsCount.text = this.text
            visible(pointsCount)
        }

        //Show rating conditions button
        if (actualData.data[DescriptionComponent::class.java] is DescriptionComponent)
            visible(conditionsBtn)
        else
            gone(conditionsBtn)

        //Show rating points
        if (actualData.contains(InRatingComponent)) {
            (actualData.data[CountComponent::class.java] as? CountComponent)?.apply {
                ratingPointsCount.text = this.text
            }
            visible(ratingPointsTitle)
            visible(ratingPointsCount)
        } else {
            gone(ratingPointsTitle)
            gone(ratingPointsCount)
        }
    }

}
