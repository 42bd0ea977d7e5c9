/*
 * Shows one PDF material as a clickable row. Clicks are forwarded to the presenter's onPdfClick
 * with that item's file.
 */
package com.elberex.events.screens.details.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.events.R
import com.elberex.events.screens.details.EventDetailsPresenter
import com.elberex.events.screens.details.MaterialPdfItem
import com.elberex.screens.android.screen.list.ScreenViewHolder

class EventMaterialPdfViewHoder(
        view: View,
        presenter: EventDetailsPresenter
) : ScreenViewHolder<Any, EventDetailsPresenter>(view, presenter) {

    private val title: TextView by lazy { itemView.findViewById(R.id.title) }

    init {
        itemView.setOnClickListener {
            // The bound data is read when the click happens, so the click uses the most recently
            // bound item. Copying it into a local lets the type check smart-cast.
            val data = actualData
            if (data is MaterialPdfItem) {
                presenter.onPdfClick(data.file)
            }
        }
    }

    override fun refreshState(actualData: Any) {
        if (actualData is MaterialPdfItem) {
            // If the file has a null name, the common PDF title string is shown instead.
            title.text = actualData.file.name ?: string(R.string.common_pdf_title)
        }
    }
}
