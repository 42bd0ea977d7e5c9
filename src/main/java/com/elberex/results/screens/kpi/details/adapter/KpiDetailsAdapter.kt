/*
 * Flattens KPI detail data into one list: each top-level item becomes a group row followed by the
 * rows in its ListComponent, and rows are typed by their TypeStringComponent string. dateGroups
 * holds timestamps already shown, so pages appended through addItems merge into an existing group
 * instead of repeating its row. Binding the last position asks the shared ScrollDownPagination for
 * the next page.
 */
package com.elberex.results.screens.kpi.details.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.ScrollDownPagination
import com.elberex.results.R
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsDateHolder
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsHeader
import com.elberex.results.screens.kpi.details.adapter.holders.KpiDetailsTransactionHolder
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

class KpiDetailsAdapter(
    private val pagination: ScrollDownPagination,
    private val listener: OnComponentClickListener
) : ComponentAdapter() {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder.
     */
    companion object {
        const val TypeHeader = 0
        const val TypeTransaction = 1
        const val TypeDateGroup = 2
    }

    /**
     * Timestamps of group rows in the list; replaced by setItems and grown by addItems.
     */
    val dateGroups = mutableSetOf<Long>()

    /**
     * Replaces all rows; every group row is kept even if its date repeats, and the recorded dates
     * are replaced by this list's dates.
     */
    override fun setItems(items: List<ComponentData>) {
        dateGroups.clear()
        val filteredItems = mutableListOf<ComponentData>()
        items.forEach {
            val timestampComponent = it.data[TimestampComponent::class.java] as? TimestampComponent
            // Items without a timestamp keep their row, but no date is recorded for them.
            timestampComponent?.timeMs?.let { dateGroups.add(it) }
            // Parent row then its children, e.g. one item with three nested rows adds four rows.
            filteredItems.addAll(listOf(it) + ((it.data[ListComponent::class.java] as? ListComponent)?.items
                ?: listOf<ComponentData>()))
        }
        super.setItems(filteredItems)
    }

    override fun addItems(items: List<ComponentData>) {
        val filteredItems = mutableListOf<ComponentData>()
        items.forEach {
            val timestampComponent = it.data[TimestampComponent::class.java] as? TimestampComponent
            // A missing timestamp counts as 0, so after the first undated item is added, later
            // undated items lose their row.
            val date = timestampComponent?.timeMs ?: 0L
            // Example: with dateGroups {1000}, an item dated 1000 with two children adds just the
            // two children under the existing group; one dated 2000 adds its row, records 2000,
            // then its children.
            val dateHeaderRows =
                if (dateGroups.contains(date)) listOf<ComponentData>()
                else {
                    dateGroups.add(date)
                    listOf(it)
                }
            filteredItems.addAll(dateHeaderRows + ((it.data[ListComponent::class.java] as? ListComponent)?.items
                ?: listOf<ComponentData>()))
        }
        super.addItems(filteredItems)
    }

    override fun onBindViewHolder(holder: ScreenViewHolder<ComponentData, Presenter<*, *, *, *>>, position: Int) {
        super.onBindViewHolder(holder, position)
        // Binding the final position is the load-more trigger, and it fires on every bind of that
        // position.
        if (position == itemCount - 1) pagination.onScrollIsDown()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: Presenter<*, *, *, *>
    ): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> {
        val view: View
        // Any other type, including TypeDateGroup, gets the date holder.
        return when (type) {
            TypeHeader -> {
                view = inflateView(parent, R.layout.item_kpi_details_header_holder)
                KpiDetailsHeader(view, listener)
            }
            TypeTransaction -> {
                view = inflateView(parent, R.layout.item_kpi_details_action_holder)
                KpiDetailsTransactionHolder(view, listener)
            }
            else -> {
                view = inflateView(parent, R.layout.item_kpi_details_date_holder)
                KpiDetailsDateHolder(view)
            }
        }
    }

    /**
     * Rows lacking a TypeStringComponent or with an unknown type string become date group rows.
     */
    override fun getItemViewType(position: Int) =
        when ((getItem(position).data[TypeStringComponent::class.java] as? TypeStringComponent)?.type) {
            "header" -> TypeHeader
            "kpi" -> TypeTransaction
            else -> TypeDateGroup
        }
}
