/*
 * Binds one points transaction row: refreshState fills in the title, a signed point value with its
 * unit, and a description line built from the time and the comment. Tapping anywhere on the row
 * passes the inherited actualData to the listener without a label. Views that have no matching
 * component are left as they were, except the description, which is hidden when nothing was
 * collected.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.CountFloatComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.getFormattedString
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.trimTrailingZero
import com.elberex.results.R

/**
 * ViewHolder for showing points transaction action title, date, point count and comment
 */
internal class KpiDetailsTransactionHolder(
    view: View,
    listener: OnComponentClickListener
) : ComponentHolder(view) {

    private val kpiActionTitle: TextView by lazy {
        itemView.findViewById(R.id.kpi_action_title)
    }

    private val kpiActionPointsUnit: TextView by lazy {
        itemView.findViewById(R.id.kpi_action_points_unit)
    }

    private val kpiActionPoints: TextView by lazy {
        itemView.findViewById(R.id.kpi_action_points)
    }

    private val kpiActionDescription: TextView by lazy {
        itemView.findViewById(R.id.kpi_action_description)
    }

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    init {
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title?.let {
            kpiActionTitle.text = it
        }

        (actualData.data[CountFloatComponent::class.java] as? CountFloatComponent)?.apply {
            val pointsCnt = this.value.getFormattedString()
            // Only values above zero get a "+" prefix; zero and negative values get none, and
            // trailing zeros are trimmed from the formatted number before it is shown.
            kpiActionPoints.text = (if (this.value > 0) "+" else "") + pointsCnt.trimTrailingZero()
            // Inside apply, text resolves to the CountFloatComponent's own text, not to a TextView
            // property.
            kpiActionPointsUnit.text = text
        }

        // Joins time and comment into one line; for example, time "10:30" with comment "Bonus"
        // gives "10:30, Bonus", and the comment alone gives just "Bonus".
        val sb = StringBuilder()
        (actualData.data[TimestampComponent::class.java] as? TimestampComponent)?.apply {
            // The qualified this reaches the holder's timeHandler, because the apply receiver here
            // is the TimestampComponent.
            val timeStr = this@KpiDetailsTransactionHolder.timeHandler.getTime(itemView.context,this.timeMs)
            sb.append(timeStr)
        }

        (actualData.data[CommentComponent::class.java] as? CommentComponent)?.apply {
            this.comment?.let { comment ->
                if(comment.isNotEmpty()) {
                    // The comma is written only when a time already precedes the comment.
                    if(sb.isNotEmpty()) sb.append(", ")
                    sb.append(comment)
                }
            }
        }

        // An empty builder means there was neither a timestamp nor a non-empty comment, so the
        // description is hidden instead of showing a blank line.
        if(sb.isEmpty()) kpiActionDescription.visibility = View.GONE
        else {
            kpiActionDescription.visibility = View.VISIBLE
            kpiActionDescription.text = sb.toString()
        }
    }
}
