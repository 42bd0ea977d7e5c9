/*
 * Drives a paged, tree-shaped picker. The arguments set the starting node. onLoadPage asks the
 * interactor for the items under the current id, filtered by the current query. Clicks either move
 * into a node or its parent, or mark an item as selected. The selection and the current id decide
 * whether submit is enabled and whether it returns a result or just goes back. Search mode clears
 * the list until it closes, and each new page request cancels the previous load job.
 */
package com.elberex.core.screens.select_screen

import com.elberex.core.Constants
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.IsLastComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.routing.RouterWrapper
import kotlinx.coroutines.Job

class SelectComponentPresenter()
    : ListPresenter<RouterWrapper, SelectComponentView, SelectComponentInteractor, SelectComponentArguments>(),
        OnRequestPageListener,
        OnComponentClickListener {

    /**
     * Id whose children are loaded. It stays null when the argument id equals parentId, and loads
     * then fall back to arguments.id.
     */
    internal var currentId: Int? = null
    private var currentGroupId: Int? = null
    private var selectedComponent: ComponentData? = null
    /**
     * Latest page load; updateEmptyPlaceholder reads isActive to tell loading apart from a truly
     * empty list.
     */
    internal var requestJob: Job? = null
    private var isSearchOpen: Boolean = false
    /**
     * Empty means no filter. It is only set to text at least Constants.SEARCH_QUERY_MIN_SYMBOLS
     * long.
     */
    internal var query = ""

    override fun setArguments(arguments: SelectComponentArguments?) {
        super.setArguments(arguments)

        arguments?.let {
            currentGroupId = it.id

            // Example: id 5 with parentId 5 leaves currentId null, so isSelectionNotChanged
            // returns false and submit needs a leaf selection.
            if (it.id != it.parentId) {
                currentId = it.id
            }

            view.setTitle(it.title)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        invalidateSubmitButton()
    }

    override fun onRefresh() {
        super.onRefresh()
        view.reset()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        // Cancelling first keeps a slower earlier request from delivering its page after a newer
        // one.
        requestJob?.cancel()
        requestJob = runCoroutine {

            execute {
                val id = currentId ?: arguments.id
                val parentId = arguments.parentId
                interactor.getItems(id, parentId, page, query)
            }

            onStart {
                // Only the first page of an unfiltered load clears the list. Later pages append,
                // and search results keep what search already set.
                if(page <= 1 && query.isEmpty()) {
                    view.setItems(listOf())
                }
            }

            onCompleted(SelectComponentPresenterOnLoadPageClosure1x3(this@SelectComponentPresenter))

            onSuccess(SelectComponentPresenterOnLoadPageClosure1x4(page, this@SelectComponentPresenter, onLoadCallback))

            onError(SelectComponentPresenterOnLoadPageClosure1x5(this@SelectComponentPresenter, onLoadCallback))
        }
    }

    /**
     * Unknown or null arguments are ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when(argument) {
            ARGUMENT_HEADER_CLICK -> onHeaderClick(item)
            ARGUMENT_PARENT_CLICK -> onParentClick(item)
            ARGUMENT_ITEM_CLICK -> onChildClick(item)
        }
    }

    fun onSubmitClick() {

        // When nothing changed, go back without a result.
        if (isSelectionNotChanged()) {
            router.back()
            return
        }

        // If the selection lacks an id or a title, submit does nothing and the screen stays open.
        selectedComponent?.let { component ->

            val id = (component.data[IdComponent::class.java] as? IdComponent)?.id
                    ?: return

            val title = (component.data[TitleComponent::class.java] as? TitleComponent)?.title
                    ?: return

            router.backWithResult(
                    SelectResultArguments(
                            parentId = arguments.parentId,
                            id = id,
                            name = title))

        }
    }

    fun onSearchChange(newText: String) {
        if (isSearchOpen) {
            // Text that is too short clears the filter and the list without requesting anything.
            // Longer text resets the view, which reloads with the new query.
            if (newText.length < Constants.SEARCH_QUERY_MIN_SYMBOLS) {
                query = ""
                view.setItems(listOf())
            } else {
                query = newText
                view.reset()
            }
        }
    }

    fun onSearchOpen() {
        isSearchOpen = true
        selectedComponent = null
        view.setItems(listOf())
    }

    fun onSearchClose() {
        isSearchOpen = false
        arguments?.let { currentGroupId = it.id }
        query = ""
        view.reset()
    }

    fun setSelected(component: ComponentData?) {
        selectedComponent = component
        view.setSelected(component)
        invalidateSubmitButton()
    }

    fun updateEmptyPlaceholder() {
        // Read before the checks. The order matters: offline wins over search layouts, and search
        // layouts win over the preload layout.
        val loadPage = requestJob?.isActive == true

        if (!interactor.isOnline()) {
            view.showNetworkErrorLayout()
            return
        }

        if (isSearchOpen) {
            if (query.isNotEmpty()) {
                view.showSearchEmptyLayout()
            } else {
                view.showSearchStartLayout()
            }
            return
        }

        if (loadPage) {
            view.showPreloadLayout()
            return
        }

        view.showListEmptyLayout()
    }

    internal fun invalidateSubmitButton(){
        // Enabled for a leaf selection or for an untouched starting position. Otherwise disabled,
        // including when nothing is selected after navigating.
        if (selectedComponent?.contains(IsLastComponent) == true || isSelectionNotChanged()) {
            view.setButtonEnabled()
        } else {
            view.setButtonDisabled()
        }
    }

    private fun isSelectionNotChanged(): Boolean {
        val id = arguments.id

        // Example: arguments id 7, parentId 3, currentId 7 and no selection give true. After
        // drilling into group 9, currentId is 9 and the result is false.
        return if (currentId == id && currentId != arguments.parentId) {
            selectedComponent == null
        } else {
            false
        }
    }

    private fun onChildClick(item: ComponentData) {

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return

        // The current id changes even for leaf items, so the next load starts from it.
        currentId = id

        // Only groups trigger a reload under their own id. Every clicked item is still selected
        // below.
        if (item.contains(IsGroupComponent)) {
            currentGroupId = id
            view.reset()
        }

        setSelected(item)

    }

    private fun onHeaderClick(item: ComponentData) {

        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
                    ?: return

        runCoroutine {

            execute {
                interactor.getParents(id)
            }

            onStart {
                view.fadeInProgress()
            }

            onCompleted {
                view.fadeOutProgress()
            }

            // More than one parent means the user must choose one in a dialog. Otherwise the
            // header item is selected directly.
            onSuccess { list, _ ->
                if (list.size > 1) {
                    view.showSelectParentDialog(list)
                } else {
                    setSelected(item)
                }
            }
        }
    }

    /**
     * Moves into the clicked parent and reloads without changing the selection.
     */
    private fun onParentClick(item: ComponentData) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        currentGroupId = id
        currentId = id
        view.reset()
    }

    companion object {
        const val ARGUMENT_HEADER_CLICK = "header"
        const val ARGUMENT_PARENT_CLICK = "parent"
        const val ARGUMENT_ITEM_CLICK = "item"
    }

}
