/*
 * Binds one plain selectable row of the dropdown list: a title, plus a check mark shown only when
 * the row's data is selected.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class DefaultItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

	init {
		// The click reports whatever data is bound at that moment, so one listener keeps working
		// when the holder is reused for other rows.
		itemView.setOnClickListener { listener.onComponentClick(actualData!!) }
	}

	private val title: TextView = view.findViewById(R.id.title)
	private val check: View = view.findViewById(R.id.check)

	override fun refreshState(actualData: ComponentData) {
		// Selection depends only on whether the data contains IsSelectedComponent; the check mark
		// then follows itemView.isSelected.
		itemView.isSelected = actualData.contains(IsSelectedComponent)
		title.text = actualData.get<TitleComponent>()?.title
		// GONE rather than INVISIBLE, so an unchecked row keeps no space for the mark.
		check.visibility = if (itemView.isSelected) View.VISIBLE else View.GONE
	}
}
