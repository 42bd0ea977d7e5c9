/*
 * Base presenter for paged dropdown selection screens. It receives the row clicks and page
 * requests from its view, and starts loading as soon as the view exists.
 */
package com.elberex.core.screens.dropdown_select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

abstract class DropdownSelectPresenter<I : Interactor, A : ScreenArguments> :
	ListPresenter<RouterWrapper, DropdownSelectView<*>, I, A>(),
	OnComponentClickListener,
	OnRequestPageListener {

	/**
	 * Row type codes that DropdownSelectAdapter maps to layouts; TYPE_DEFAULT is also the fallback
	 * for untyped items.
	 */
	companion object {
		const val TYPE_DEFAULT = 0
		const val TYPE_CHECKBOX = 1
		const val TYPE_RADIO = 2
	}

	/**
	 * Loaded items and the current search text, kept for subclasses.
	 */
	protected val items: MutableList<ComponentData> = arrayListOf()
	protected var query = ""

	/**
	 * The first load starts from here, so the list fills without any user action.
	 */
	override fun viewCreated() {
		super.viewCreated()
		onRefresh()
	}

	/**
	 * After the base refresh, resetPagination clears the paging state and asks at once for the
	 * first page.
	 */
	override fun onRefresh() {
		super.onRefresh()
		view.resetPagination()
	}
}
