/*
 * Loads pages of selectable group items for a parent id, marks the earlier choice and saves a new
 * one. onLoadPage fetches on the IO dispatcher and passes each page through updateSelection before
 * handing it to the view. onComponentClick writes the choice into the repository that
 * updateSelection reads.
 */
package com.elberex.authorization.screens.verification.info.group

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.select_screen.SelectListPresenter
import com.elberex.core.screens.select_screen.SelectListView
import com.elberex.core.services.OnLoadPageFinishCallback
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class InfoGroupDropDownPresenter : SelectListPresenter<InfoRegionDropDownInteractor, InfoGroupDropDownArguments>(),
    CoroutineScope {

    private val selectionRegionRepository =
        (BaseApp.getApplication().assembly.getInstance(InfoGroupDropDownRepository::class.java)
                as InfoGroupDropDownRepository)

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun showed() {
        super.showed()
        view.setTitle(arguments.title)
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        launch(coroutineContext) {
            try {
                val (items, meta) = withContext(Dispatchers.IO) {
                    // Runs off the main thread with the group, parent id, page number and current
                    // query.
                    interactor.getItems(arguments.group, arguments.parentId, page, query)
                }
                // Page 1 replaces the list, so a new search starts fresh; later pages are
                // appended.
                if (page <= 1) {
                    view.setItems(updateSelection(items))
                } else {
                    view.addItems(updateSelection(items))
                }
                var finished: Boolean
                // Paging ends when currentPage equals pagesCount: page 3 of 3 gives true, 2 of 3
                // gives false. Missing meta or pagination counts as the last page.
                meta?.pagination?.let {
                    finished = it.currentPage == it.pagesCount
                } ?: kotlin.run { finished = true }
                onLoadCallback.onLoadPageFinished(finished)
            } catch (ignored : Throwable){
            ignored.printStackTrace()
            view.fadeOutProgress()
            view.showNetworkError()
            onLoadCallback.onLoadPageError()
        }
        }
    }

    /**
     * Adds IsSelectedComponent in place to items whose title matches a stored title for this
     * parent id. With no entry, the list is returned unchanged.
     */
    internal fun updateSelection(items: List<ComponentData>): List<ComponentData> {
        selectionRegionRepository.fetch()[arguments.parentId]?.let { ids ->
            val groupComponents = items.filter { component ->
                val titleComponent = component[TitleComponent::class.java] as? TitleComponent
                ids.any { it.second == titleComponent?.title }
            }
            groupComponents.forEach { it += IsSelectedComponent }
        }
        return items
    }

    /**
     * Items without an id are ignored. Without a title, nothing is saved and the screen stays
     * open. With a null parent id, the screen closes without saving.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val id = (item[IdComponent::class.java] as? IdComponent)?.id ?: return
        (item[TitleComponent::class.java] as? TitleComponent)?.let {
            arguments.parentId?.let { parentId ->
                selectionRegionRepository.remove(parentId)
                selectionRegionRepository.add(parentId, Pair(id, it.title))
            }
            router.back()
        }
    }

    fun onMenuPrepared() {
        (view as? InfoGroupDropDownView)?.collapseSearch()
        (view as? InfoGroupDropDownView)?.showSearchButton()
    }

    override fun hided() {
        view.hideKeyboard()
        super.hided()
    }
}
