/*
 * Forwards the wrapper screen's menu to the view of the screen nested in it, looked up anew on
 * each call; without an InnerScreen or an AndroidView inside, each call falls back to the base
 * behaviour.
 */
package com.elberex.tasks.screens.stub

import android.view.Menu
import android.view.MenuItem
import android.view.View
import com.elberex.core.screens.InnerScreen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Layout-less view that passes menu handling on to the inner screen's view.
 */
class TasksWrapperView : AndroidView<TasksWrapperPresenter>() {

    override fun bindView(view: View) {
    }

    private fun getMenuView(): AndroidView<out Presenter<*, *, *, *>>? =
        (screen as? InnerScreen<*, *, *, *, *>)?.screen?.view as? AndroidView<out Presenter<*, *, *, *>>

    override fun getLayoutId(): Int = 0

    override fun getMenuResourceId(): Int = getMenuView()?.menuResourceId ?: super.getMenuResourceId()

    override fun prepareMenu(menu: Menu) {
        // prepareMenu returns Unit, which is never null, so super runs only when no inner view is
        // found.
        getMenuView()?.prepareMenu(menu) ?: super.prepareMenu(menu)
    }

    override fun onMenuItemSelected(menuItem: MenuItem?): Boolean =
        getMenuView()?.onMenuItemSelected(menuItem) ?: super.onMenuItemSelected(menuItem)
}
