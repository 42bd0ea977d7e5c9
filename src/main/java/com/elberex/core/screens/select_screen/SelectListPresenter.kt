/*
 * Base presenter for searchable selection lists. The view's creation and each search change both
 * call onRefresh. After the parent refresh, onRefresh resets the view's pagination, so loading
 * starts again from the first page. Subclasses read query and fill items.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

abstract class SelectListPresenter<I: Interactor, A: ScreenArguments>: ListPresenter<RouterWrapper, SelectListView<*>, I, A>(),
    OnComponentClickListener, OnRequestPageListener {

    var query: String = ""
        protected set

    protected val items: MutableList<ComponentData> = ArrayList()
    private var firstPage = false

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    fun onSearchChange(query: String) {
        // The query is stored before the refresh, so the restarted page requests see the new text.
        this.query = query
        onRefresh()
    }
    override fun onRefresh() {
        super.onRefresh()
        view.resetPagination()
    }

}
