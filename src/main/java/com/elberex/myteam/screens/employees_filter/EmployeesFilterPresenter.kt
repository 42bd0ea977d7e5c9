/*
 * Drives a drill-down filter screen for an employee list. The root level lists filter categories,
 * and opening a group or form pushes the current arguments onto a history stack and reloads the
 * screen with new arguments; back pops them again. The interactor holds the selection state. After
 * each change the presenter rebuilds the per-item StateComponents, the select/reset and clear
 * controls, and the user count. Most actions first check interactor.isOnline and show a network
 * error instead of acting. Page loads cancel the previous load job before starting a new one.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentInListComponent
import com.elberex.core.data.StateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import java.util.Stack
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class EmployeesFilterPresenter :
        ListPresenter<MyTeamAndroidRouter, EmployeesFilterView, EmployeesFilterInteractor, EmployeesFilterArguments>(),
        OnComponentClickListener, CoroutineScope, OnRequestPageListener {
    /**
     * Each read builds a fresh Job, so coroutines started through launch do not share one parent
     * job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val userStorage: UserStorage = BaseApp.application.assembly.getInstance(UserStorage::class.java)

    /**
     * Read by setupSelectResetContainer. ALL_SELECTED leaves only reset enabled, ALL_UNSELECTED
     * leaves only select-all enabled, and INTERMEDIATE enables both.
     */
    enum class StateSelection {
        ALL_SELECTED,
        ALL_UNSELECTED,
        INTERMEDIATE
    }

    /**
     * Falls back to the stored user's id when no arguments are set. It is computed once and then
     * passed unchanged into every drilled-down argument set.
     */
    internal val managerId: Int by lazy {
        arguments?.managerId ?: userStorage.user.id
    }

    private val analyticService: MyTeamAnalyticService = BaseApp.application.assembly.getInstance(MyTeamAnalyticService::class.java)

    /**
     * Argument sets of the levels above the current one. onGroupClick pushes, back pops, and
     * onApplyClick clears the stack.
     */
    private val history = Stack<EmployeesFilterArguments>()
    private var job: Job? = null
    /**
     * Copied into the arguments before they are pushed, so back can restore the query of the level
     * it returns to.
     */
    internal var searchQuery: String? = null
    internal var items = mutableListOf<ComponentData>()
    /**
     * True between onSearchExpand and onSearchCollapse. While true, onLoadPage skips queries
     * shorter than two characters, and onRefresh leaves the clear and select/reset controls alone.
     */
    private var isExpandSearch = false

    override fun showed() {
        super.showed()
        onRefresh()
    }

    /**
     * An item whose typeId is anything but 1 (or is missing) is a navigable group: "group_clear"
     * clears it, and any other argument logs analytics and drills into it. A typeId 1 item toggles
     * selection from its main container and drills down from its arrow. A missing id falls back to
     * 0, and a missing type falls back to "".
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val typeId = item.data[TypeIdComponent::class.java] as? TypeIdComponent

        if (typeId?.typeId != 1) {
            if (argument == "group_clear")
                onClearGroupClick((item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0, (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "")
            else {
                if ((item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "type_form") {
                    analyticService.sendUserFilterFormClickEvent()
                } else {
                    analyticService.sendUserFilterGroupClickEvent()
                }
                onGroupClick((item.data[TitleComponent::class.java] as? TitleComponent)?.title
                        ?: "", (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0, (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: "")
            }
        } else {
            when (argument) {
                "CONTAINER_MAIN" -> onSelectItem(item)
                "CONTAINER_ARROW" -> onGroupClick((item.data[TitleComponent::class.java] as? TitleComponent)?.title
                        ?: "", (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0, (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                        ?: "")
            }
        }
    }

    private fun onSelectItem(item: ComponentData) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        // The selection change runs as a coroutine on the main dispatcher from coroutineContext.
        launch(block = EmployeesFilterPresenterOnSelectItemClosure(item, this))
    }

    private fun onGroupClick(title: String, id: Int, type: String) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        // The query must be saved before the push, because the new arguments start without the old
        // level's query.
        arguments.searchQuery = searchQuery
        history.push(arguments)
        arguments = EmployeesFilterArguments(title, managerId, id, type, null)
        // Updates the search UI for the new level before the list is reloaded.
        onMenuPrepared()
        onRefresh()
    }

    override fun back() {

        // When offline, the screen is left at once, even from a nested level, and the history is
        // not unwound.
        if (!interactor.isOnline) {
            router.back()
            return
        }

        // Stack keeps its top at the end, so lastOrNull peeks the top entry. It is popped only
        // after the restored arguments have been applied.
        val argumentsFromHistory = history.lastOrNull()
        if (argumentsFromHistory == null) {
            router.back()
        } else {
            arguments = argumentsFromHistory
            searchQuery = arguments.searchQuery
            onMenuPrepared()
            history.pop()
            onRefresh()
        }
    }

    override fun hided() {
        super.hided()
        view.hideKeyboard()
    }

    private fun onClearGroupClick(id: Int, type: String) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        // Clears only the tapped group, then recomputes item states, the counts and the list.
        interactor.uncheckFiltersFromRootForm(id, type)
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    /**
     * Returns true when the first item has no ParentInListComponent, and also when the list is
     * empty.
     */
    internal fun hasParentInList(categories: List<ComponentData>): Boolean {
        val typeId = categories
                .firstOrNull()
                ?.data
                ?.get(ParentInListComponent::class.java) as? ParentInListComponent

        return typeId == null
    }

    fun onClearClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        // At the root level every filter is reset. Inside a group only that group's filters are
        // unchecked, and the list is refreshed.
        if (arguments.groupId == null && arguments.groupType == null) {
            interactor.resetFilters()
        } else {
            interactor.uncheckFiltersFromRootForm(arguments.groupId, arguments.groupType)
            onRefresh()
        }
        invalidateSelection()
        invalidateUserCount()
        refreshAll()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        invalidateUserCount()
        // At the root level any search text is dropped, so the root list is never filtered.
        if (arguments.groupId == null && arguments.groupType == null) {
            searchQuery = null
        }
        // A query of 0 or 1 characters while search is expanded ends the load without calling
        // onLoadCallback. A null query still loads, because null is not in the range.
        if (searchQuery?.length in 0..1 && isExpandSearch) return
        view.hideEnterTreeSymbolStub()
        // Cancels an earlier page load so its result cannot overwrite this one.
        job?.cancel()
        job = runCoroutine {
            execute(EmployeesFilterPresenterOnLoadPageClosure1x1(this@EmployeesFilterPresenter, page))
            onSuccess(EmployeesFilterPresenterOnLoadPageClosure1x2(page, this@EmployeesFilterPresenter, onLoadCallback))
            onError(EmployeesFilterPresenterOnLoadPageClosure1x3(this@EmployeesFilterPresenter, onLoadCallback))
        }
    }

    override fun onRefresh() {
        if (!interactor.isOnline) {
            // Stops the progress indicator, since no load will follow.
            view.fadeOutProgress()
            view.showNetworkError()
            return
        }
        super.onRefresh()
        if (arguments.groupId != null && arguments.title != null) {
            // In a group level, forms show the clear text and groups show the select/reset bar,
            // but only while search is collapsed.
            if (arguments.groupType == "type_form" && !isExpandSearch) {
                view.showClearText()
                view.hideSelectResetContainer()
            }
            if (arguments.groupType == "type_group" && !isExpandSearch) {
                view.hideClearText()
                view.showSelectResetContainer()
            }
        }
        // A null title marks the root screen: it shows a close icon, no search button and the
        // clear-all text.
        if (arguments.title == null) {
            view.setTitleFilter()
            view.hideSearchButton()
            view.setHomeCloseIcon()
            view.removeTopPadding()
            view.setClearAllText()
            view.showClearText()
            view.hideSelectResetContainer()
        } else {
            view.setTitle(arguments.title)
            view.showSearchButton()
            view.setHomeBackIcon()
            view.addTopPadding()
            view.setClearText()
        }
        // Empties the shared list and hands the empty list to the view.
        items.clear()
        view.setItems(items)
    }

    internal fun setupSelectResetContainer() {
        val state = interactor.getStateSelection(arguments.groupId)
        when (state) {
            EmployeesFilterPresenter.StateSelection.ALL_SELECTED -> {
                view.setResetEnabled()
                view.setSelectAllDisabled()
            }
            EmployeesFilterPresenter.StateSelection.ALL_UNSELECTED -> {
                view.setResetDisabled()
                view.setSelectAllEnabled()
            }
            EmployeesFilterPresenter.StateSelection.INTERMEDIATE -> {
                view.setResetEnabled()
                view.setSelectAllEnabled()
            }
        }
    }

    fun onSelectAll() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        interactor.selectAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    fun onResetClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        interactor.resetAll(arguments.groupId)
        onRefresh()
        invalidateUserCount()
    }

    fun onApplyClick() {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }
        history.clear()
        router.back()
    }

    /**
     * Does nothing offline. Otherwise it updates the select/reset state and asks for the count
     * asynchronously. The clear button is enabled at the root when any filter exists, and in a
     * form when that form has a selection. In a group the clear button's state is left as it is.
     */
    internal fun invalidateUserCount() {
        if (!interactor.isOnline) {
            return
        }
        setupSelectResetContainer()
        view.showUserCountButton()
        runCoroutine {
            execute { interactor.getUserCount(managerId) }
            onSuccess(EmployeesFilterPresenterInvalidateUserCountClosure1x2(this@EmployeesFilterPresenter))
            onError(EmployeesFilterPresenterInvalidateUserCountClosure1x3())
        }

        if (arguments.groupId == null && arguments.groupType == null) {
            if (interactor.hasFilters()) view.setClearEnabled() else view.setClearDisabled()
        } else if (arguments.groupType == "type_form") {
            if (interactor.hasSelectedForm(arguments.groupId)) view.setClearEnabled() else view.setClearDisabled()
        }
    }

    internal fun invalidateSelection() {

        // A typeId of 1 marks a leaf item and 3 marks a root form or group. When the root id is
        // missing, -1 is passed. Other combinations get no StateComponent.
        fun applySelection(item: ComponentData) {
            val groupId = item.data[IdComponent::class.java] as? IdComponent
            val type = item.data[TypeIdComponent::class.java] as? TypeIdComponent
            val typeString = item.data[TypeStringComponent::class.java] as? TypeStringComponent

            when (typeString?.type) {
                "type_form" -> {
                    when (type?.typeId) {
                        1 -> {
                            val title = item.data[TitleComponent::class.java] as? TitleComponent
                            item += StateComponent(interactor.getStateFormItem(title?.title))
                        }
                        3 -> item += StateComponent(interactor.getStateRootForm(groupId?.id ?: -1))
                    }
                }
                "type_group" -> {
                    when (type?.typeId) {
                        1 -> item += StateComponent(interactor.getStateGroupItem(item))
                        3 -> item += StateComponent(interactor.getStateRootGroup(groupId?.id ?: -1))
                    }
                }
            }
        }

        items.forEach { categoryItem ->
            val listComponent = categoryItem.data[ListComponent::class.java] as? ListComponent
            listComponent?.items?.forEach {
                applySelection(it)
            } ?: applySelection(categoryItem)

        }
    }

    fun onMenuPrepared() {
        if (items.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
        } else {
            view.showSearchButton()
            // Decides from the query stored in the arguments, but writes the current searchQuery
            // field into the view.
            if (arguments.searchQuery?.isNotEmpty() == true) {
                view.expandSearch()
                view.setQuery(searchQuery)
            } else {
                view.closeSearch()
            }
        }
    }

    fun onSearchInput(query: String) {
        analyticService.sendUserFilterSearchEvent()
        when {
            // Queries of up to two characters are still stored and refreshed. They also show the
            // symbol stub and hide the group controls.
            query.length > 2 -> {
                searchQuery = query
            }
            else -> {
                searchQuery = query
                view.showEnterTreeSymbolStub()
                view.hideSelectResetContainer()
                view.hideClearText()
            }
        }
        onRefresh()
    }

    /**
     * Hides the group controls until the search is collapsed again.
     */
    fun onSearchExpand() {
        isExpandSearch = true
        view.showEnterTreeSymbolStub()
        view.hideSelectResetContainer()
        view.hideClearText()
    }

    fun onSearchCollapse() {
        isExpandSearch = false
        view.hideEnterTreeSymbolStub()
        view.hideStubResult()
        // Restores the control that matches the level's type. The list is reloaded only if a query
        // was ever entered.
        if (arguments.groupType == "type_group")
            view.showSelectResetContainer()
        if (arguments.groupType == "type_form")
            view.showClearText()
        if (searchQuery != null) onRefresh()
    }

}
