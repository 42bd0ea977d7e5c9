/*
 * Describes a module whose default title is the KPI subsection string and whose icon is the
 * placeholder drawable.
 */
package com.elberex.results.support_services

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.results.R

internal class KpiModuleDescription(
    id: Int
) : ElberexModuleDescription(id) {
    override fun getDefaultTitle(context: Context): String =
        context.getString(R.string.myresults_kpi_subsection_title)

    override fun getDrawable() = R.drawable.ic_icon_placeholder
}
