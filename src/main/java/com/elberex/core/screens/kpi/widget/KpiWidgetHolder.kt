/*
 * Binds a KPI results widget in a profile list, filling a heading and a summary of KPI names from
 * a Widget whose data is KpiInformation. The views are looked up lazily by id. The init block
 * hides the image container and sends clicks on the heading or on the widget body to the
 * presenter. refreshState orders the KPI names by where they appear in infoString. It then shows
 * either infoString as a one-line title with the names underneath, or only the names in a two-line
 * title, depending on kpiSettings.
 */
package com.elberex.core.screens.kpi.widget

import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

class KpiWidgetHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    private val imageContainer  by lazy { itemView.findViewById<RelativeLayout>(R.id.image_container) }
    private val widgetTitle by lazy { itemView.findViewById<TextView>(R.id.widget_title) }
    private val widget by lazy { itemView.findViewById<View>(R.id.widget) }
    private val description by lazy { itemView.findViewById<TextView>(R.id.description) }
    private val title by lazy { itemView.findViewById<TextView>(R.id.title) }

    init {
        imageContainer.visibility = View.GONE
        // Both click targets make the same call: the literal "kpi" key with no extra arguments.
        widgetTitle.setOnClickListener { presenter.onWidgetClick("kpi", null, null) }
        widget.setOnClickListener { presenter.onWidgetClick("kpi", null, null) }
    }

    override fun refreshState(actualData: Widget) {
        // An empty widget name falls back to the KPI subsection title string resource.
        widgetTitle.text = if (actualData.name.isEmpty()) itemView.context.getString(R.string.myresults_kpi_subsection_title)
        else actualData.name

        val data = actualData.data

        // Data of any other type leaves the title and description text unchanged.
        if(data is KpiInformation) {
            val builder = StringBuilder()
            // The split needs exactly ", ". A KPI whose name is not in the list gets index -1, so
            // it sorts first. For example, infoString "B, A" with kpis [A, C, B] gives indices 1,
            // -1, 0, so the order is C, B, A.
            val positions = data.infoString.split(", ")
            // categories follow the order in which they appear in infoString
            data.kpis.sortedBy { positions.indexOf(it.name) }.forEachIndexed { index, kpi ->
                builder.append(kpi.name)
                // The sorted list has the same size as data.kpis, so a separator is added between
                // names but never after the last one.
                if (index != data.kpis.size - 1)
                    builder.append(", ")
            }
            // A null kpiSettings counts as false and takes the names-only branch.
            if (data.kpiSettings?.showBalanceTitle == true) {
                description.visibility = View.VISIBLE
                title.maxLines = 1
                title.text = data.infoString
                description.text = builder.toString()
            } else {
                description.visibility = View.GONE
                title.maxLines = 2
                title.text = builder.toString()
            }
        }
    }
}
