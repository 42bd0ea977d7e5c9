/*
 * Lists KeyValue entries with a single view type, inflating each from item_form_employee into a
 * FormHolder. Assigning items replaces the list and redraws every row. ProfileItemHolder relies on
 * this to switch between the full list and the truncated one.
 */
package com.elberex.core.screens.profile.dataMyTeam

import android.view.ViewGroup

import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, KeyValue, FormHolder>(presenter) {

    var items: List<KeyValue> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    /**
     * Reads the same list that getItemCount measures, so positions stay within range after each
     * assignment.
     */
    override fun getItem(position: Int) = items[position]

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): FormHolder {
        val view = inflateView(parent, R.layout.item_form_employee)
        return FormHolder(view, presenter)
    }
}
