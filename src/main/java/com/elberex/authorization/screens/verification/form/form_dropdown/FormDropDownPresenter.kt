/*
 * Loads a paged, searchable list of choices for one form field and tracks which choice is picked.
 * Pages come from the interactor on the IO dispatcher and are marked against the titles stored in
 * FormDropDownRepository before the view shows them. Picking an item stores its title for
 * arguments.id and goes back. The view calls onMenuPrepared once its search item exists.
 */
package com.elberex.authorization.screens.verification.form.form_dropdown

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.select_screen.SelectListPresenter
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class FormDropDownPresenter : SelectListPresenter<FormDropDownInteractor, FormDropDownArguments>(), CoroutineScope {
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val selectionRepository =
        BaseApp.getApplication().assembly.getInstance(FormDropDownRepository::class.java)

    override fun showed() {
        super.showed()

        view.setTitle(arguments.title)
    }

    fun onMenuPrepared() {
        (view as? FormDropDownView)?.apply {
            collapseSearch()
            showSearchButton()
        }
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                val (items, meta) = withContext(Dispatchers.IO) {
                    interactor.getItems(arguments.id, page, query)
                }

                // Page 1 or lower replaces the list, as for a first load or a new query; later
                // pages are appended.
                if (page <= 1) {
                    view.setItems(updateSelection(items))
                } else {
                    view.addItems(updateSelection(items))
                }

                // If meta or its pagination is null, both sides are null and so equal, and the
                // page counts as the last one. For example, currentPage 3 with pagesCount 3 gives
                // true, and 2 of 3 gives false.
                val isLastPage = meta?.pagination?.currentPage == meta?.pagination?.pagesCount

                onLoadCallback.onLoadPageFinished(isLastPage)
            } catch (e: Throwable) {
                e.printStackTrace()
                view.fadeOutProgress()
                view.showNetworkError()
                onLoadCallback.onLoadPageError()
            }
        }
    }

    // Marks the items whose titles are stored as selected for this field
    internal fun updateSelection(items: List<ComponentData>): List<ComponentData> {
        // The items are changed in place and the same list is returned; if nothing is stored for
        // this field, they come back untouched.
        val selectedItems = selectionRepository.fetch()[arguments.id]

        if (selectedItems != null) {
            items.filter { it.getData<TitleComponent>()?.title in selectedItems }
                .forEach { it.plusAssign(IsSelectedComponent) }
        }

        return items
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        item.getData<TitleComponent>()?.let { titleComponent ->
            selectionRepository.remove(arguments.id)
            selectionRepository.add(arguments.id, titleComponent.title)
            router.back()
        }
    }
}
