/*
 * Supplies list rows built from the item_domain layout, each held by a UnitedUrlLoginViewHolder
 * that reports clicks to the one listener given to the adapter; removeItem drops an entry and
 * redraws the list.
 */
package com.elberex.authorization.screens.united_url_login

import android.view.ViewGroup

import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.types.base.presenter.Presenter

class UnitedUrlLoginAdapter(val listener: OnComponentClickListener) : ComponentAdapter() {
    override fun onCreateViewHolder(parent: ViewGroup?, type: Int, presenter: Presenter<*, *, *, *>?): UnitedUrlLoginViewHolder =
        inflateView(parent, R.layout.item_domain).let {
            UnitedUrlLoginViewHolder(it, listener)
        }

    fun removeItem(componentData: ComponentData) {
        // indexOf matches by equals and returns the first equal entry, so one duplicate at most
        // goes per call.
        val position = items.indexOf(componentData)
        items.removeAt(position)
        // Refreshes every row, not just the removed position.
        notifyDataSetChanged()
    }
}
