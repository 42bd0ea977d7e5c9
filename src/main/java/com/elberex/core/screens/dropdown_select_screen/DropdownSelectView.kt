/*
 * Searchable, paged list view for dropdown selection. Its adapter and scroll paging both report to
 * the presenter. A done button slides up from below the bottom edge. Show and hide animate the
 * same translation.
 */
package com.elberex.core.screens.dropdown_select_screen

import android.animation.Animator
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

open class DropdownSelectView<P : DropdownSelectPresenter<*, *>> : AndroidListView<P, DropdownSelectAdapter>() {

	/**
	 * Lazy because the presenter is only available after the view is attached.
	 */
	private val scrollDownPagination by lazy { ScrollDownPagination(presenter) }
	/**
	 * Menu item for the search action; collapsed when the screen is hidden.
	 */
	private var searchView: MenuItem? = null

	val doneBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.done_btn) }

	override fun bindView(view: View) {
		super.bindView(view)
		// Posted so that the button has been measured first. The offset of height plus bottom
		// margin hides it fully below the screen. For example, 48 + 16 = 64 px.
		root.post {
			doneBtn.translationY = doneBtn.height.toFloat() + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
		}
	}

	override fun getLayoutId(): Int =
		R.layout.screen_dropdown

	override fun getEmptyViewLayoutId(): Int =
		R.layout.layout_search_stub_text

	/**
	 * The presenter is the adapter's click listener, so every row click reaches it.
	 */
	override fun createAdapter(): DropdownSelectAdapter =
		DropdownSelectAdapter(presenter)

	override fun getMenuResourceId(): Int =
		R.menu.menu_search

	fun setItems(items: List<ComponentData>) =
		adapter.setItems(items)

	fun addItems(items: List<ComponentData>) =
		adapter.addItems(items)

	fun showNetworkError() =
		Notifier.notify(root, R.string.common_no_network, Notifier.Length.LONG)

	/**
	 * Collapses the search field before the base class hides the screen.
	 */
	override fun hided() {
		searchView?.collapseActionView()
		super.hided()
	}

	/**
	 * reset clears the paging state, and onScrollIsDown then requests the first page without
	 * waiting for a scroll.
	 */
	fun resetPagination() {
		scrollDownPagination.reset()
		scrollDownPagination.onScrollIsDown()
	}

	fun setSelected(item: ComponentData) {
		adapter.setSelected(item)
	}

	/**
	 * Made visible before sliding up to 0. setListener(null) drops the listener left by an earlier
	 * hide, which would otherwise make the button invisible when this animation ends.
	 */
	fun showDoneBtn() {
		doneBtn.isVisible = true

		doneBtn
			.animate()
			.translationY(0f)
			.setListener(null)
			.start()
	}

	/**
	 * Slides down by the same offset used in bindView. It only becomes invisible when the
	 * animation ends, so the button keeps its layout space.
	 */
	fun hideDoneBtn() {
		doneBtn
			.animate()
			.translationY(
				doneBtn.height.toFloat() + (doneBtn.layoutParams as ViewGroup.MarginLayoutParams).bottomMargin
			)
			.setListener(object : Animator.AnimatorListener {

				override fun onAnimationRepeat(animation: Animator?) = Unit

				override fun onAnimationEnd(animation: Animator?) {
					doneBtn.isInvisible = true
				}

				override fun onAnimationCancel(animation: Animator?) = Unit

				override fun onAnimationStart(animation: Animator?) = Unit
			})
			.start()
	}

	/**
	 * Refreshes just the row for this item after its selection changes.
	 */
	fun notifyItemChanged(item: ComponentData) =
		adapter.notifyItemChanged(item)
}
