/*
 * Presenter for a paged history list of answers that are grouped by category and filtered by
 * category. Showing the view triggers a refresh, and each page load goes through onLoadPage.
 * onLoadPage fetches the categories once, asks for a page of answers for the selected category
 * ids, and merges each answer into its category's ListComponent. It then shows the items of the
 * categories that pass the filter, split by time. onFilterClick saves a snapshot of the filter
 * arguments in lastFilterArguments, and showed compares against it to choose between a full
 * refresh and a page reset.
 */
package com.elberex.tasks.screens.history_tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.CategoryComponentFilter
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.core.services.repository.runCoroutine
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.CategoriesInteractor
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.coroutines.CoroutineContext

class HistoryTasksPresenter @Inject constructor() :
    ListPresenter<TasksRouter, HistoryTasksView, HistoryTasksInteractor, HistoryTasksArguments>(),
    OnComponentClickListener,
    CoroutineScope,
    OnRequestPageListener {

    private val tasksAnalyticService = BaseApp.application.assembly.getInstance(TasksAnalyticService::class.java)
    val appEventBus = BaseApp.application.assembly.getInstance(AppEventBus::class.java)

    val filterController = FilterController<ComponentData>().apply {
        addFilter(CategoryComponentFilter())
    }

    /**
     * Maps each category id to its component data. The answers loaded so far for that category
     * build up in the data's ListComponent across pages.
     */
    val categoriesById = mutableMapOf<Int, ComponentData>()

    internal val categoriesInteractor: CategoriesInteractor by lazy(HistoryTasksPresenterSpecialInlinedLazyInjectClosure())

    private val lastFilterArguments = mutableListOf<FilterOption>()
    /**
     * The pagination total from the last first-page load, used to detect when the stored answers
     * are stale.
     */
    var totalCount: Int = 0

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    override fun viewCreated() {
        super.viewCreated()
        onRefresh()
    }

    override fun showed() {
        super.showed()
        // The IsNewChanged event for this module id is fired off the main thread.
        launch(Dispatchers.IO) {
            appEventBus.fireEvent(CoreEvents.IsNewChanged(moduleConfiguration.id))
        }

        if (isFilterChanged()) {
            tasksAnalyticService.sendActionFilterFromHistoryList()
            // Refreshing the snapshot keeps a later return without a filter visit from counting as a
            // change.
            lastFilterArguments.clear()
            lastFilterArguments.addAll(filterController.arguments)
            onRefresh()
        } else {
            view.resetPage()
        }
        tasksAnalyticService.sendHistoryAnswersOpenEvent()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            val positionComponent = item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent
            if (positionComponent != null) {
                // The status-changed marker is dropped and its row redrawn before navigating, so
                // the row no longer looks changed on return.
                item.minusAssign(HasStatusChangedComponent)
                refreshItem(positionComponent.position)
            }
            // An item without an IdComponent opens the details screen with id 0.
            val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            router.startAnswerDetailsScreen(id)
        } else {
            view.showNetworkError()
        }
    }

    override fun onRefresh() {
        runCoroutine {
            execute(HistoryTasksPresenterOnRefreshClosure1x1(this@HistoryTasksPresenter))
            onCompleted(HistoryTasksPresenterOnRefreshClosure1x2(this@HistoryTasksPresenter))
        }
    }

    // Lets the refresh callbacks reach the base list refresh.
    internal fun superOnRefresh() {
        super.onRefresh()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        runCoroutine<Pair<List<ComponentData>, com.elberex.tasks.data.api.response.MetaAnswers>> {
            execute {
                // Categories are loaded once and then reused as filter sources.
                if (categoriesById.isEmpty()) {
                    val categories = categoriesInteractor.get()
                    categoriesById.clear()
                    categoriesById.putAll(
                        categories
                            .associateBy { category ->
                                category.id
                            }
                            .mapValues {
                                categoriesInteractor.mapCategoryToComponentData(it.value)
                            }
                    )
                    filterController.setSourceItems(categoriesById.values.toList())
                }
                // Only CategoryOption arguments supply ids, so with no filter the list is empty.
                val categoryIds = filterController.arguments.mapNotNull {
                    (it as? CategoryComponentFilter.CategoryOption)?.id
                }
                interactor.getAnswersByPage(categoryIds, page)
            }
            onSuccess { (data, metaAnswers), _ ->
                val newTotalCount = metaAnswers.pagination.totalCount
                // Only the first page (page 0 or 1) can reset the stored answers. Later pages keep
                // adding to them.
                if (page <= 1) {
                    // A changed total means the cached answers per category are stale.
                    if (totalCount != newTotalCount) {
                        categoriesById.forEach { (_, category) ->
                            category.minusAssign(ListComponent::class.java)
                        }
                        totalCount = newTotalCount
                    }
                }

                // Answers without a ParentIdComponent fall under key 0. Groups whose key is not a
                // known category are skipped below.
                val mapped = data.groupBy { answer ->
                    (answer.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
                }
                mapped.forEach { (parentId, data) ->
                    val category = categoriesById[parentId] ?: return@forEach
                    // Merging through a set drops repeats by equality. For example, stored {a, b}
                    // plus page [b, c] gives a, b, c.
                    val currentList = (category.data[ListComponent::class.java] as? ListComponent)?.items?.toMutableSet()
                        ?: mutableSetOf()
                    category.plusAssign(ListComponent(items = (currentList + data).toList()))
                }

                // Updates the filter icon to match the current arguments.
                onFilterChanged()

                // Only categories that pass the filter add their stored answers to what is shown.
                val filteredTasks = filterController.filteredItems.flatMap { filteredItem ->
                    (filteredItem.data[ListComponent::class.java] as? ListComponent)?.items ?: listOf()
                }

                view.setData(interactor.splitByTime(filteredTasks))

                // The list is reported finished when this page equals pagesCount. For example,
                // page 3 of 3 passes true, and page 2 of 3 passes false.
                onLoadCallback.onLoadPageFinished(
                    page == metaAnswers.pagination.pagesCount
                )
            }
            onError(HistoryTasksPresenterOnLoadPageClosure1x3(onLoadCallback, this@HistoryTasksPresenter))
        }
    }

    fun onClearFilter() {
        // Clearing the arguments first lets the refresh show every category and sets the filter
        // icon back to normal. The snapshot is cleared with them, so the next show sees no change.
        filterController.arguments = listOf()
        lastFilterArguments.clear()
        onFilterChanged()
        onRefresh()
    }

    /**
     * Uses the active icon while any filter is set and the normal icon otherwise.
     */
    fun onFilterChanged() {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }
    }

    /**
     * The snapshot is taken before the filter screen opens, so showed can compare the returned
     * arguments against it.
     */
    fun onFilterClick() {
        lastFilterArguments.clear()
        lastFilterArguments.addAll(filterController.arguments)
        router.startFilterScreen(filterController)
    }

    /**
     * Reports a change when the sizes differ or the snapshot lacks any new argument. For example,
     * a snapshot of [A, B] against new arguments [A, C] has equal sizes but is missing C, so it
     * counts as a change.
     */
    private fun isFilterChanged(): Boolean {
        val newArgumentsList = filterController.arguments
        return (newArgumentsList.size != lastFilterArguments.size) || (!lastFilterArguments.containsAll(
            newArgumentsList
        ))
    }
}
