/*
 * Binds one KeyValue row: key and value go to two text views, and an arrow is shown only for group
 * rows. A click listener set once in init dispatches on the row's type to the matching presenter
 * call. Chief rows pass their value, group rows pass parentId, and any other type does nothing on
 * click.
 */
package com.elberex.profile.screens.info.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.KeyValue
import com.elberex.profile.screens.info.InfoPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

class FormHolder(view: View, presenter: InfoPresenter) :
    ScreenViewHolder<KeyValue, InfoPresenter>(view, presenter) {
    init {
        // actualData is read at click time, so a recycled holder acts on the item it was last
        // bound to.
        view.setOnClickListener {
            when (actualData.type) {
                KeyValue.typePhone -> presenter.onPhoneClick()
                KeyValue.typeEmail -> presenter.onEmailClick()
                KeyValue.typePhoneEmpty -> presenter.onEmptyPhoneClick()
                KeyValue.typeEmailEmpty -> presenter.onEmptyEmailClick()
                KeyValue.typeChiefEmail -> presenter.onChiefEmailClick(actualData.value)
                KeyValue.typeChiefPhone -> presenter.onChiefPhoneClick(actualData.value)
                KeyValue.typeGroup -> presenter.onGroupClick(actualData.parentId)
            }
        }
    }

    override fun refreshState(actualData: KeyValue) {
        itemView.findViewById<TextView>(R.id.name).text = actualData.key
        itemView.findViewById<TextView>(R.id.answer).text = actualData.value
        val arrow = itemView.findViewById<ImageView>(R.id.arrow)
        // Only group rows show the arrow
        if (actualData.type == KeyValue.typeGroup) {
            arrow.visibility = View.VISIBLE
        } else {
            arrow.visibility = View.GONE
        }
    }
}
