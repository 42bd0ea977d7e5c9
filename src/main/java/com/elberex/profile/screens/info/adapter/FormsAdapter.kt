/*
 * Lists KeyValue rows, each inflated from item_form into a FormHolder that reports clicks to the
 * shared presenter. Assigning items replaces the whole list.
 */
package com.elberex.profile.screens.info.adapter

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ListAdapter

class FormsAdapter(presenter: InfoPresenter) :
    ListAdapter<InfoPresenter, KeyValue, FormHolder>(presenter) {

    /**
     * Each assignment calls notifyDataSetChanged, so every row redraws; count and lookup always
     * read the current list.
     */
    var items: List<KeyValue> = mutableListOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun getItemCount() = items.size

    override fun getItem(position: Int) = items[position]

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: InfoPresenter): FormHolder {
        return FormHolder(inflateView(parent, R.layout.item_form), presenter)
    }
}
