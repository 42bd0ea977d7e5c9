/*
 * Reads each item's TypeStringComponent tag to choose a view type, then inflates the matching
 * holder. Both holder kinds get the same click listener.
 */
package com.elberex.results.screens.kpi.category

import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.results.R
import com.elberex.results.screens.kpi.category.holders.KpiCategoryHolder
import com.elberex.results.screens.kpi.category.holders.KpiCategoryTitleHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class KpiCategoriesAdapter(private val listener: OnComponentClickListener) : ComponentAdapter() {
    companion object {
        const val TypeHeader = 0
        const val TypeKpi = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: Presenter<*, *, *, *>): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        return when (type) {
            // Only TypeHeader gets the title holder. TypeKpi and any other value, including
            // whatever the base class returns, use the KPI row layout.
            TypeHeader -> KpiCategoryTitleHolder(inflateView(parent, R.layout.item_kpi_category_title_layout), listener)
            else -> KpiCategoryHolder(inflateView(parent, R.layout.item_kpi_category_holder), listener)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A missing tag gives null, which falls back to the base class's view type, as an
        // unrecognised tag does.
        return when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "header" -> TypeHeader
            "kpi" -> TypeKpi
            else -> super.getItemViewType(position)
        }
    }
}
