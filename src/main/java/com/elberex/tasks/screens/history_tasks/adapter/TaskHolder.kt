/*
 * Binds one task row of the history list. The constructor looks up the row's views, sets the fixed
 * comment label and sends clicks on the whole row to the listener with the holder's actualData.
 * refreshState then fills the time, description, status text, comment visibility and indicator
 * state from the components keyed by class in the ComponentData map. The status string drives both
 * the label and the indicator, unless a HasStatusChangedComponent is present, which overrides only
 * the indicator.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.string
import com.elberex.tasks.R

class TaskHolder(itemView: View, clickListener: OnComponentClickListener): ComponentHolder(itemView) {

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val status: TextView = itemView.findViewById(R.id.title)
    private val indicator: IndicatorComponentView = itemView.findViewById(R.id.indicator)
    private val taskName: TextView = itemView.findViewById(R.id.text)
    private val time: TextView = itemView.findViewById(R.id.time)

    private val comment: TextView = itemView.findViewById(R.id.comment)

    init {
        comment.text = itemView.context.string(R.string.achievements_comment_text)
        // The lambda reads actualData when the click happens, so it reports whatever data the
        // holder has at that moment.
        itemView.setOnClickListener { clickListener.onComponentClick(actualData) }
    }
    override fun refreshState(actualData: ComponentData?) {

        actualData?.let {

            // A missing timestamp is formatted as 0L.
            time.text = timeHandler.getFormattedTime((actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs?:0L)
            taskName.text = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
            // An unknown or absent status gives an empty label.
            status.text = when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
                "checking" -> itemView.context.string(R.string.common_under_check_text)
                "failed" -> itemView.context.string(R.string.common_not_done_status_text)
                "completed" -> itemView.context.string(R.string.common_done_status_text)
                else -> ""
            }
            // Only the presence of a HasCommentComponent matters here. GONE also frees the row's
            // space when it is absent.
            if (actualData.data[HasCommentComponent::class.java] as? HasCommentComponent != null) {
                comment.visibility = View.VISIBLE
            } else {
                comment.visibility = View.GONE
            }
            if (actualData.data[HasStatusChangedComponent::class.java] is HasStatusChangedComponent) {
                indicator.setStatus(IndicatorComponentView.Status.CHANGED)
            } else {
                // An unknown or absent status falls back to COMPLETED here, while the label above
                // is left empty.
                indicator.setStatus(
                    when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
                        "checking" -> IndicatorComponentView.Status.CHECKING
                        "failed" -> IndicatorComponentView.Status.FAILED
                        "completed" -> IndicatorComponentView.Status.COMPLETED
                        else -> IndicatorComponentView.Status.COMPLETED
                    }
                )
            }
        }
    }
}
