/*
 * Presenter for a task list where tasks are shown inside their category items. onLoadPage fetches
 * categories once, keyed by id in categoriesById, and hands them to the FilterController as source
 * items. Each loaded page of tasks is merged into its category's ListComponent, and the view gets
 * the filtered categories. The filter options are snapshotted in lastFilterArguments when the
 * filter screen opens. showed() compares that snapshot with the current options to choose between
 * a full refresh and a page reset.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.moduleConfiguration
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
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

class TasksPresenter @Inject constructor() : ListPresenter<TasksRouter, TasksView, TasksInteractor, TasksArguments>(),
    OnComponentClickListener,
    OnRequestPageListener,
    CoroutineScope {

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    /**
     * Category id to category component; each component carries the tasks loaded so far as a
     * ListComponent and is filled only while empty.
     */
    internal val categoriesById: MutableMap<Int, ComponentData> = mutableMapOf()
    internal val categoriesInteractor: CategoriesInteractor by lazy(TasksPresenterSpecialInlinedLazyInjectClosure())

    /**
     * Filter options as they were when last snapshotted; only isFilterChanged reads it.
     */
    private val lastFilterArguments: MutableList<FilterOption> = mutableListOf()
    /**
     * Total reported with the last first page; a different value means the accumulated task lists
     * are stale.
     */
    private var totalCount = 0

    /**
     * true, если выбраны другие категории, в противном случае false
     */
    private val isFilterChanged: Boolean get() {
        val oldArguments = lastFilterArguments
        val newArguments = filterController.arguments
        // Sizes are compared first, then containment: old [A,B] vs new [A,B] gives false, new [A]
        // differs in size, and new [A,C] fails containsAll, so both give true.
        return newArguments.size != oldArguments.size || !oldArguments.containsAll(newArguments)
    }

    private val filterController = FilterController<ComponentData>().apply {
        addFilter(CategoryComponentFilter())
    }

    internal val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    override fun viewCreated() {
        super.viewCreated()
        tasksAnalyticService.sendTasksOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Fires IsNewChanged for this module on the IO dispatcher on every show, whatever the
        // filter state.
        launch(context = Dispatchers.IO) { appEventBus.fireEvent(CoreEvents.IsNewChanged(moduleConfiguration.id)) }
        if (isFilterChanged) {
            tasksAnalyticService.sendActionFilterFromTaskList()
            // The snapshot is updated to the applied options so later shows compare against them.
            lastFilterArguments.clear()
            lastFilterArguments.addAll(filterController.arguments)
            onRefresh()
        } else {
            // With unchanged options the loaded data is kept and only the view's paging is reset.
            view.resetPage()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let {
                // Only an item with an adapter position loses its IsNewComponent, and just that
                // row is redrawn.
                item.minusAssign(IsNewComponent)
                refreshItem(it.position)
            }

            // An item without an IdComponent opens details with id 0.
            val taskId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: 0
            router.startTaskDetailsScreen(taskId)
        } else {
            view.showNetworkError()
        }
    }

    override fun onRefresh() {
        runCoroutine {
            execute(TasksPresenterOnRefreshClosure1x1(this@TasksPresenter))
            onCompleted(TasksPresenterOnRefreshClosure1x2(this@TasksPresenter))
        }
    }

    // Даёт вынесенным замыканиям доступ к базовой реализации onRefresh
    internal fun superOnRefresh() {
        super.onRefresh()
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        runCoroutine<Pair<List<ComponentData>, com.elberex.tasks.data.api.response.MetaTasks>> {

            execute {
                // Categories are fetched once, so later pages reuse the same map and its task
                // lists.
                if (categoriesById.isEmpty()) {
                    val categories = categoriesInteractor.get()
                    categoriesById.clear()
                    categories
                        .associateBy { it.id }
                        .mapValues { (_, category) ->
                            categoriesInteractor.mapCategoryToComponentData(category)
                        }
                        .let { categoriesById.putAll(it) }

                    // The filter's items are the category components, so filteredItems returns
                    // categories, not tasks.
                    filterController.sourceItems = categoriesById.values.toList()
                }
                // id категорий, выбранных в фильтре
                val categoryIds = filterController.arguments.mapNotNull {
                    (it as? CategoryComponentFilter.CategoryOption)?.id
                }

                return@execute interactor.getTasksByPage(categoryIds, page)
            }
            onSuccess { (tasks, response), _ ->
                if (page <= 1 && totalCount != response.pagination.totalCount) {
                    categoriesById.forEach { it.value -= ListComponent::class.java }
                    totalCount = response.pagination.totalCount
                }

                // кладем задачи с категорию
                tasks.groupBy {
                    (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id ?: 0
                }.forEach {
                    categoriesById[it.key]?.let { module ->
                        val oldTasks = (module.data[ListComponent::class.java] as? ListComponent)?.items?.toMutableSet() ?: mutableSetOf()
                        val newTasks = it.value
                        module += ListComponent((oldTasks + newTasks).toList())
                    }
                }

                onFilterChanged()
                view.setData(filterController.filteredItems)
                // Paging ends once the page number reaches pagesCount, for example page 3 of 3.
                onLoadCallback.onLoadPageFinished(page >= response.pagination.pagesCount)
            }
            // On failure the list is emptied and a network error is shown besides the paging error
            // callback.
            onError {
                it.printStackTrace()
                onLoadCallback.onLoadPageError()
                this@TasksPresenter.view.showNetworkError()
                this@TasksPresenter.view.setData(listOf())
            }
        }
    }

    fun onClearFilter() {
        // Clearing the options updates the filter icon before the list reloads. The snapshot is
        // cleared with them, so the next show sees no change.
        filterController.arguments = emptyList()
        lastFilterArguments.clear()
        onFilterChanged()
        onRefresh()
    }

    private fun onFilterChanged() {
        // The filter icon reflects whether any option is set, not whether options changed.
        if (filterController.hasFilters()) view.setFilterActive() else view.setFilterNormal()
    }

    fun onFilterClick() {
        // The snapshot is taken before the filter screen opens, so the next showed() detects edits
        // made there.
        lastFilterArguments.clear()
        lastFilterArguments.addAll(filterController.arguments)
        router.startFilterScreen(filterController)
    }
}
