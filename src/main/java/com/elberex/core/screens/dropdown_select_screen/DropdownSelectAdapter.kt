/*
 * Turns the dropdown's ComponentData items into rows. Each item's TypeIdComponent picks a
 * checkbox, radio or plain layout. Every holder gets the same click listener.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.ComponentAdapter
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ScreenViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class DropdownSelectAdapter(
	protected val listener: OnComponentClickListener
) : ComponentAdapter() {

	/**
	 * Checkbox and radio rows share ItemViewHolder and differ only in the inflated layout; any
	 * other type code gets the plain clickable row.
	 */
	override fun onCreateViewHolder(
		parent: ViewGroup,
		type: Int,
		presenter: Presenter<*, *, *, *>
	): ScreenViewHolder<ComponentData, Presenter<*, *, *, *>> =
		when (type) {
			DropdownSelectPresenter.TYPE_CHECKBOX ->
				ItemViewHolder(inflateView(parent, R.layout.item_dropdown_checkbox), listener)
			DropdownSelectPresenter.TYPE_RADIO ->
				ItemViewHolder(inflateView(parent, R.layout.item_dropdown_radio), listener)
			else ->
				DefaultItemViewHolder(inflateView(parent, R.layout.item_form_value_clickable), listener)
		}

	/**
	 * An item without TypeIdComponent counts as TYPE_DEFAULT and so becomes a
	 * DefaultItemViewHolder.
	 */
	override fun getItemViewType(position: Int): Int =
		items[position].get<TypeIdComponent>()?.typeId ?: DropdownSelectPresenter.TYPE_DEFAULT

	/**
	 * Appends and announces only the new range, so rows already on screen are not rebound. With 10
	 * items and 5 added, notifyItemRangeInserted(10, 5) is called.
	 */
	override fun addItems(items: List<ComponentData>) {
		val start = this.items.size
		this.items.addAll(items)
		notifyItemRangeInserted(start, items.size)
	}
}
