/*
 * A wrapper view with no layout of its own, since its layout id is 0. It passes the menu resource,
 * menu preparation and item selection to the inner screen's view when that view is an AndroidView.
 * Otherwise it falls back to the base behaviour.
 */
package com.elberex.attestation.screens.competencies.competenies_details

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

class CompetenciesDetailsWrapperView : AndroidView<CompetenciesDetailsWrapperPresenter>() {

	override fun bindView(view: View) {
	}

	/**
	 * Returns null if the screen is not an InnerScreen, has no inner screen yet, or its inner view
	 * has a different type.
	 */
	private fun getMenuView(): AndroidView<out Presenter<*, *, *, *>>? {
		val menuView = (screen as? InnerScreen<*, *, *, *, *>)?.screen?.view
		return if (menuView is AndroidView<out Presenter<*, *, *, *>>) {
			menuView
		} else {
			null
		}
	}

	override fun getLayoutId(): Int {
		return 0
	}

	override fun getMenuResourceId(): Int {
		return getMenuView()?.menuResourceId ?: super.getMenuResourceId()
	}

	override fun prepareMenu(menu: Menu) {
		// prepareMenu returns a non-null Unit, so the base prepareMenu runs only when there is no
		// inner view.
		getMenuView()?.prepareMenu(menu) ?: super.prepareMenu(menu)
	}

	override fun onMenuItemSelected(menuItem: MenuItem?): Boolean {
		// The base handler runs only when there is no inner view; otherwise the result comes from
		// the inner view.
		return getMenuView()?.onMenuItemSelected(menuItem) ?: super.onMenuItemSelected(menuItem)
	}
}
