/*
 * Lists month-focus entries for the profile progress screen. Each ComponentData row gets its view
 * type from the string in its TypeStringComponent: getItemViewType maps that string to a
 * MonthFocusItemHolder constant, and onCreateViewHolder uses the constant to build the holder. The
 * five known types all inflate the same wide material layout, and a type that matches none of them
 * gets a bare View and type -1. Assigning new items redraws the whole list.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.discover
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.info
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.interview
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.learningProgram
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.Companion.test
import com.elberex.core.view.adapters.rows.inflateView
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ListAdapter

class MonthFocusAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, MonthFocusItemHolder>(presenter) {

    /**
     * Starts empty, so no rows show until MonthFocusHolder.setItems assigns data.
     */
    var items: WidgetList<ComponentData> = WidgetList()
        set(value) {
            field = value
            // The whole list is refreshed at once with no per-row diff, so changes in size or
            // order are picked up without further calls.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): ComponentData = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): MonthFocusItemHolder {
        // The known types differ only in the type stored on the holder, e.g. a "test" row gets a
        // holder with type 2.
        return when (type) {
            interview -> {
                MonthFocusItemHolder(type, parent.inflateView(R.layout.material_wide_holder_ds), presenter)
            }
            discover -> {
                MonthFocusItemHolder(type, parent.inflateView(R.layout.material_wide_holder_ds), presenter)
            }
            test -> {
                MonthFocusItemHolder(type, parent.inflateView(R.layout.material_wide_holder_ds), presenter)
            }
            info -> {
                MonthFocusItemHolder(type, parent.inflateView(R.layout.material_wide_holder_ds), presenter)
            }
            learningProgram -> {
                MonthFocusItemHolder(type, parent.inflateView(R.layout.material_wide_holder_ds), presenter)
            }
            else -> MonthFocusItemHolder(-1, View(parent.context), presenter)
        }
    }

    override fun onBindViewHolder(holder: MonthFocusItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Passes a 1-based index and the total, e.g. the first of three rows gets 1 and 3.
        holder.initPosition(position + 1, items.size)
    }

    /**
     * A row with no TypeStringComponent, or with a string not listed here, falls through to the
     * base class view type.
     */
    override fun getItemViewType(position: Int) =
        when ((items[position].get(TypeStringComponent::class)?.type)) {
            "interview" -> interview
            "discover" -> discover
            "test" -> test
            "info" -> info
            "learning_program" -> learningProgram
            else -> super.getItemViewType(position)
        }
}
