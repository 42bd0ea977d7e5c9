/*
 * Shows one date row: refreshState takes the TimestampComponent from the bound data and writes its
 * time as a capitalized relative date with the day, formatted by the time handler obtained from
 * the application assembly.
 */
package com.elberex.results.screens.kpi.details.adapter.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.capitalize
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R

/**
 * ViewHolder for showing action date
 */
internal class KpiDetailsDateHolder(
    view: View
) : ComponentHolder(view) {

    private val kpiDetailsDate: TextView by lazy {
        itemView.findViewById(R.id.kpi_details_date)
    }

    private val timeHandler: ElberexTimeHandler =
        BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    override fun refreshState(actualData: ComponentData?) {
        val timeComponent = actualData?.data?.get(TimestampComponent::class.java) as? TimestampComponent
        // Returns early when the data is null or has no timestamp, so a reused holder keeps the
        // text it showed last.
        timeComponent?: return

        val ms = timeComponent.timeMs
        kpiDetailsDate.text = timeHandler.getRelativeDateWithDay(itemView.context, ms).capitalize()
    }
}
