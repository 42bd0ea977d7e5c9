/*
 * Binds a date row of the history list: refreshState reads the TimestampComponent from the
 * ComponentData map and writes a formatted, capitalized date into the date TextView, using the
 * ElberexTimeHandler fetched from the application assembly.
 */
package com.elberex.tasks.screens.history_tasks.adapter

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.tasks.R

class DateHolder(itemView: View): ComponentHolder(itemView) {

    private val timeHandler = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)
    private val date: TextView = itemView.findViewById(R.id.date)

    override fun refreshState(actualData: ComponentData?) {
        // Null data leaves the previously bound text in place.
        actualData?.let {
            // Timestamps above the threshold show the date with year, the rest a relative date
            if ((it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs?:0L > (System.currentTimeMillis() - 86399)) {
                // Example: with the clock at 1,000,000 ms the threshold is 913,601, so a timeMs of
                // 950,000 takes this branch.
                date.text =
                    timeHandler.getDateWithYear(itemView.context, (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs?:0L).capitalize()
            } else {
                // A missing or mistyped timestamp becomes 0L, which falls below the threshold for
                // any current clock, so it lands here.
                date.text =
                    timeHandler.getRelativeDateWithDay(itemView.context, (it.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs?:0L).capitalize()
            }
        }
    }
}
