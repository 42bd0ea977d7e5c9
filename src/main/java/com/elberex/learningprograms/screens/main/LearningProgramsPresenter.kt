/*
 * Presents a learning-programs list that can switch into a search mode, loading programs through
 * the interactor and turning them into rows. A normal load passes the fetched items through a
 * FilterController with four filters, converts the filtered items with the categories-and-tags
 * converter, and shows the resulting ListComponent items. The flags isExpanded, searchQuery and
 * lastSelected are shared by every handler and decide which arguments a load sends and whether it
 * reaches the interactor at all. Search results and "show all" groups are fetched through
 * runCoroutine with closure objects that get the presenter. Showing the screen reloads or reruns
 * the search; hiding it cancels work and locks the search.
 */
package com.elberex.learningprograms.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsExpandedComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toggle
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.data.db.bean.OnlyTags
import com.elberex.learningprograms.filters.SortLearningProgramComponentFilter
import com.elberex.learningprograms.filters.StatusPassComponentFilter
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

class LearningProgramsPresenter :
    ListPresenter<LearningProgramsRouter, LearningProgramsView, LearningProgramsInteractor,
            LearningProgramsScreenArguments>(), ChipListener, RowClickListener, CoroutineScope {

    /**
     * Each read builds a new SupervisorJob, so every launch through this scope gets its own fresh
     * parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    private val analyticService: LearningProgramsAnalyitcService =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyitcService::class.java)
    private val learningProgramsConverter: LearningProgramCategoriesAndTagsConverter =
        BaseApp.getApplication().assembly.getInstance(LearningProgramCategoriesAndTagsConverter::class.java)

    /**
     * Filter arguments applied on the previous successful load; checkChangedFilters compares
     * against it to decide which analytics events to send.
     */
    private var argumentsFilter: MutableList<FilterOption> = mutableListOf()
    private val filterController: FilterController<ComponentData> = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter())
        addFilter(StatusPassComponentFilter())
        addFilter(DeadlineStatusComponentFilter())
        addFilter(SortLearningProgramComponentFilter())
    }

    /**
     * Becomes true on a load's first successful emission and false again in onCompleted, so the
     * first-load timing event is stopped once per load.
     */
    private var contentShowed: Boolean = false
    /**
     * Set only when no tag and no query restrict the list, so it reflects whether the full list
     * has rows.
     */
    private var hasContent: Boolean = false
    /**
     * Set by onRefresh so that a failed pull-to-refresh shows a connection error; it is reset in
     * the error handler.
     */
    private var isRefreshBySwipe: Boolean = false
    /**
     * True in search mode, from onExpand until onCollapse; while true, getLearningPrograms does
     * not call the interactor.
     */
    private var isExpanded: Boolean = false
    /**
     * True while the screen is hidden; onQueryChanged ignores text in that state.
     */
    private var isSearchLocked: Boolean = false

    /**
     * Either empty or a trimmed query of at least three characters.
     */
    var searchQuery: String = ""
        private set

    /**
     * Title of the chosen tag, passed to loads as ByTag; an empty value means no tag is chosen.
     */
    private var lastSelected: String = ""

    /**
     * Emptied by clearSearchVariables; when this list or the next one is null, it is skipped.
     */
    var programsGroup: MutableList<ComponentData>? = mutableListOf()
    var materialsGroup: MutableList<ComponentData>? = mutableListOf()
    var groupedProgramsAndMaterials: MutableList<ComponentData> = mutableListOf()

    fun getIsExpanded() = isExpanded

    /**
     * Starts two timing events: the first-load one stops on a load's first success, and the
     * load-content one stops when a load completes.
     */
    override fun viewCreated() {
        super.viewCreated()
        val screenClassName = screen.javaClass.name
        analyticService.startLoadContentScreenEvent(screenClassName)
        analyticService.startFirstLoadScreenEvent(screenClassName)
        view.enableCoursesEmptyView()
        view.showPlaceholder()
    }

    // Reports filter and sort changes compared to the previously applied arguments.
    private fun checkChangedFilters() {
        // List equality depends on order, so the same options in another order, such as [A, B]
        // against [B, A], still count as a change.
        val oldSort = argumentsFilter.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }
        val newSort = filterController.arguments.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }

        val oldFilters = filterController.arguments.filterNot { it is SortLearningProgramComponentFilter.SortOption }
        val newFilters = argumentsFilter.filterNot { it is SortLearningProgramComponentFilter.SortOption }

        if (newFilters != oldFilters) {
            analyticService.sendFiltersChangeEvent()
        }

        if (newSort != oldSort) {
            analyticService.sendSortChangeEvent()
        }

        // Saving the current arguments makes the next load compare against what was just applied;
        // on the first load the saved list is empty, so any arguments already set count as
        // changes.
        argumentsFilter.clear()
        argumentsFilter.addAll(filterController.arguments)
    }

    /**
     * With a query active, the search runs again through onQueryChanged, which only acts in search
     * mode; otherwise the list is loaded.
     */
    override fun showed() {
        isSearchLocked = false
        if (searchQuery.isEmpty()) {
            loadPrograms()
        } else {
            onQueryChanged(searchQuery)
        }
    }

    /**
     * Pending interactor work is cancelled and its cache cleared before each request; OnlyTags is
     * added only in search mode with an empty query.
     */
    private fun loadPrograms() {
        interactor.cancel()
        interactor.clearCache()
        if (isExpanded && searchQuery.isEmpty()) {
            getLearningPrograms(ByTag(lastSelected), OnlyTags)
        } else {
            getLearningPrograms(ByTag(lastSelected))
        }
    }

    override fun destroy() {
        interactor.cancel()
    }

    /**
     * Locking the search here makes text changes while the screen is hidden start no queries.
     */
    override fun hided() {
        interactor.clearCache()
        interactor.cancel()
        isSearchLocked = true
    }

    /**
     * Marking the refresh makes a failure show a connection error; a load that was not started by
     * the user only hides the placeholder.
     */
    override fun onRefresh() {
        isRefreshBySwipe = true
        loadPrograms()
    }

    /**
     * The same arguments go to the converter through setArgs and to the interactor. The
     * placeholder is hidden, filter changes are reported, the items are filtered and converted,
     * and the ListComponent found in the result supplies the rows.
     */
    private fun getLearningPrograms(vararg arg: Any) {
        analyticService.startCategoriesLoadEvent()
        if (!isExpanded) {
            interactor.getLearningPrograms(
                MainThreadEmitBuilder<List<ComponentData>>()
                    .onSuccess { list, source ->
                        view.hidePlaceholder()
                        analyticService.checkpointMaterialsLoadEvent(source.name)
                        checkChangedFilters()
                        filterController.setSourceItems(list)
                        with(learningProgramsConverter) {
                            setArgs(*arg)
                            // The converted data map is keyed by component class; a missing entry
                            // or another type gives null, which leads to the connection error
                            // below.
                            val listComponent = (convert(filterController.filteredItems)
                                .data[ListComponent::class.java] as? ListComponent)
                            listComponent?.let {
                                view.setRows(it.items)
                                if (!contentShowed) {
                                    contentShowed = true
                                    val screenClassName = screen.javaClass.name
                                    analyticService.stopFirstLoadScreenEvent(screenClassName, source)
                                    analyticService.startSecondLoadScreenEvent(screenClassName)
                                }

                                // A tag or query that matches nothing therefore does not hide the
                                // menu.
                                if (lastSelected.isEmpty() && searchQuery.isEmpty()) {
                                    hasContent = listComponent.items.isNotEmpty()
                                }

                                setUpMenuFilter()
                            } ?: run {
                                view.showConnectionError()
                            }
                        }
                    }
                    .onError {
                        analyticService.sendErrorLoadingPrograms(it.toString())
                        view.hidePlaceholder()
                        if (isRefreshBySwipe)
                            view.showConnectionError()
                        isRefreshBySwipe = false
                    }
                    .onCompleted {
                        // Resetting the flag lets the next load's first emission stop the
                        // first-load event and start the second-load event again.
                        contentShowed = false
                        val screenClassName = screen.javaClass.name
                        analyticService.stopSecondLoadScreenEvent(screenClassName)
                        analyticService.stopLoadContentScreenEvent(screenClassName)
                        view.fadeOutProgress()
                    }
                    .build(),
                *arg
            )
        }
    }

    /**
     * The "more" chip opens the tag screen with -1, and its callback only stores the tag and
     * collapses the search view. A regular tag cancels work, stores its title (null becomes empty,
     * so no tag filter) and reloads through onCollapse.
     */
    override fun onTagClick(tagData: ComponentData) {
        if (tagData[IsMoreComponent::class.java] != null) {
            analyticService.sendTagMoreClickEvent()
            router.startTagsScreen(-1) { tag ->
                lastSelected = tag
                view.collapseSearchView()
            }
            return
        }

        tagData[TagComponent::class.java]?.let { tagComponent ->
            interactor.cancel()
            if (searchQuery.isEmpty())
                analyticService.sendTagClickEvent()
            else
                analyticService.sendSearchTagClickEvent()

            lastSelected = tagComponent.tagTitle ?: ""
            onCollapse()
        }
    }

    /**
     * The argument string chooses the handler; "show_all" is ignored unless the item has a type
     * and IsExpandedComponent.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            "tag_clear_click" -> return
            "tag_click" -> onTagClickInSearch(item)
            "tag_more_click" -> return
            "favorites" -> onFavoriteItemClick(item)
            "show_all" -> {
                val type = item[TypeStringComponent::class.java] ?: return
                if (!item.contains(IsExpandedComponent)) return

                onShowAllGroupClick()
                onClickSeeAll(type.type)
            }
            else -> onItemClick(item)
        }
    }

    /**
     * The item is wrapped in a new ComponentData and handled as a regular tag click, which leaves
     * search mode; then the search view is collapsed.
     */
    private fun onTagClickInSearch(item: ComponentData) {
        onTagClick(ComponentData(LearningProgramsPresenterOnTagClickInSearchClosure(item)))
        view.collapseSearchView()
    }

    private fun onShowAllGroupClick() {
        view.hideKeyboard()
        view.defocuseSearchField()
    }

    /**
     * In search mode, an item whose type is not "learning_program" opens its parent program and
     * sends its own id as lpId. For example, id 7 with parent 3 calls
     * startLearnProgramDetailsScreen(3, false, 7). A missing id ends the click.
     */
    private fun onItemClick(item: ComponentData) {
        var id: Int
        var lpId: Int? = null
        (if (isExpanded) {

            val type = item[TypeStringComponent::class.java]
            val itemId = if (type?.type != "learning_program") {
                lpId = item[IdComponent::class.java]?.id
                item[ParentIdComponent::class.java]?.id
            } else {
                item[IdComponent::class.java]?.id
            }
            itemId ?: return
        } else {
            item[IdComponent::class.java]?.id ?: return
        }).also { id = it }

        // Offline, only items that have HasMaterialsComponent are opened.
        if (!item.contains(HasMaterialsComponent) && !interactor.isOnline) {
            view.showConnectionError()
        } else {
            analyticService.sendProgramOpenEvent()
            view.hideKeyboard()
            router.startLearnProgramDetailsScreen(id, false, lpId)
        }
    }

    /**
     * The favorite state is toggled on the item and its message shown before the launched closure
     * runs with the item, the presenter and the new state.
     */
    private fun onFavoriteItemClick(itemData: ComponentData) {
        itemData.toggle(IsFavoriteComponent)
        val isFavorite = itemData.contains(IsFavoriteComponent)
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendLearningProgramAddToFavoriteAction()
        } else
            view.showFavoriteRemovedMessage()

        launch(coroutineContext, block = LearningProgramsPresenterOnFavoriteItemClickClosure(itemData, this, isFavorite))
    }

    override fun onMoreClick(categoryId: Int, categoryTitle: String) {
        analyticService.sendViewMoreClickEvent()
        // The more screen receives the same FilterController instance, not a copy of its
        // arguments.
        router.startLearnProgramMoreScreen(categoryId, filterController, false)
    }

    /**
     * Clears the tag and query but keeps the filter arguments, unlike onClearFilter.
     */
    override fun onClearFilterClick() {
        interactor.cancel()
        analyticService.sendTagCancelEvent()
        view.enableRefresh()
        lastSelected = ""
        searchQuery = ""
        loadPrograms()
    }

    /**
     * Empties all filter arguments, updates the filter icon and reloads.
     */
    fun onClearFilter() {
        filterController.arguments = emptyList()
        onFilterViewApplied()
        loadPrograms()
    }

    /**
     * lastSelected is kept, so a tag chosen while searching applies to the reloaded list.
     */
    fun onCollapse() {
        isExpanded = false
        searchQuery = ""
        view.enableRefresh()
        loadPrograms()
        view.enableCoursesEmptyView()
    }

    /**
     * For example, "  ab " trims to "ab", becomes an empty search and resets search mode through
     * onExpand, while "java" starts a search. Filter arguments are cleared on every query that
     * gets past the check.
     */
    fun onQueryChanged(query: String) {
        if (isExpanded && !isSearchLocked) {
            // Queries shorter than three characters are treated as an empty search.
            val newTrimBuilder = query.trim()
            if (newTrimBuilder.length < 3) searchQuery = ""
            else {
                searchQuery = newTrimBuilder.toString()
                interactor.cancel()
            }

            onClearFilter()

            // An empty query returns to a fresh search state with no tags and no results.
            if (searchQuery.isEmpty()) {
                onExpand()
                view.setTagsInSearch(listOf())
                view.setSearchResults(emptyMap())
            } else loadProgramsAndMaterialsByQuery()
        }
    }

    /**
     * The closures, built with this presenter, handle the start, the work returning a pair of
     * lists, success, error and completion.
     */
    private fun loadProgramsAndMaterialsByQuery() {
        runCoroutine<Pair<List<ComponentData>, List<ComponentData>>> {
            onStart(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x1(this@LearningProgramsPresenter))
            execute(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x2(this@LearningProgramsPresenter))
            onSuccess(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x3(this@LearningProgramsPresenter))
            onError(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x4(this@LearningProgramsPresenter))
            onCompleted(LearningProgramsPresenterLoadProgramsAndMaterialsByQueryClosure1x5(this@LearningProgramsPresenter))
        }
    }

    /**
     * Enters search mode: pull-to-refresh is disabled, the tag and filters are reset, old search
     * groups are cleared, and the offline hint follows the interactor's online state.
     */
    fun onExpand() {
        analyticService.sendSearchClickEvent()
        isExpanded = true
        view.disableRefresh()
        lastSelected = ""

        onClearFilter()

        clearSearchVariables()

        // Because isExpanded is already true, this load only starts the categories-load event and
        // never calls the interactor.
        loadPrograms()
        view.setStartSearchEmptyView()
        if (interactor.isOnline)
            view.hideOfflineSearchText()
        else
            view.showOfflineSearchText()

        view.enableSearchEmptyView()
    }

    fun onFilterClick() = router.startFilterScreen(filterController)

    /**
     * The filter icon shows as active when the controller reports any filter.
     */
    private fun onFilterViewApplied() {
        if (filterController.hasFilters())
            view.setFilterActivated()
        else
            view.setFilterDefault()
    }

    /**
     * Menu items are hidden only when the full list was empty and no filter is active.
     */
    private fun setUpMenuFilter() {
        onFilterViewApplied()
        if (!hasContent && !filterController.hasFilters())
            view.hideMenuItems()
        else
            view.showMenuItems()
    }

    fun setUpSearchView() {
        if (isExpanded)
            view.setSearchAdapter()
        else
            view.setProgramListAdapter()
    }

    /**
     * Runs only while online; offline, the click does nothing.
     */
    fun onClickSeeAll(type: String) {
        if (interactor.isOnline) {
            runCoroutine<Pair<List<ComponentData>, List<ComponentData>>> {
                execute(LearningProgramsPresenterOnClickSeeAllClosure1x1(this@LearningProgramsPresenter, type))
                onStart(LearningProgramsPresenterOnClickSeeAllClosure1x2(this@LearningProgramsPresenter))
                onError(LearningProgramsPresenterOnClickSeeAllClosure1x3())
                onSuccess(LearningProgramsPresenterOnClickSeeAllClosure1x4(type, this@LearningProgramsPresenter))
                onCompleted(LearningProgramsPresenterOnClickSeeAllClosure1x5(this@LearningProgramsPresenter))
            }
        }
    }

    /**
     * Switches to the search adapter whatever the mode, after emptying the results map and all
     * three groups.
     */
    fun clearSearchVariables() {
        view.setSearchResults(emptyMap())

        programsGroup?.clear()
        materialsGroup?.clear()

        groupedProgramsAndMaterials.clear()

        view.setSearchAdapter()
    }
}
