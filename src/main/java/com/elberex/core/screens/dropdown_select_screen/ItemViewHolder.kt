/*
 * Binds a checkbox or radio row of the dropdown list. The checked state and title come from the
 * bound data, and clicks go to the shared listener.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.widget.CompoundButton
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class ItemViewHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

	/**
	 * Both the checkbox and radio layouts must contain a CompoundButton with the id item.
	 */
	private val item: CompoundButton = view.findViewById(R.id.item)

	init {
		// Clicking anywhere on the row reports its current data, not only clicks on the button
		// itself.
		itemView.setOnClickListener { listener.onComponentClick(actualData!!) }
	}

	override fun refreshState(actualData: ComponentData) {
		// Checked only while the data contains IsSelectedComponent.
		item.isChecked = actualData.contains(IsSelectedComponent)
		item.text = actualData.get<TitleComponent>()?.title
	}
}
