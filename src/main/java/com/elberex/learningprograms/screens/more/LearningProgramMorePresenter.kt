/*
 * Shows the learning programs of one category, narrowed by an optional selected tag and by
 * user-chosen filters and sorting. Every load cancels running interactor work, fetches programs by
 * category and tag, hands them to the filter controller, converts the filtered items and flattens
 * nested lists into rows for the view. The filter controller is assigned in showed and must be set
 * before any load or filter action reads it. Tag chips, the tags screen, clearing and swipe
 * refresh all reload through loadPrograms, while a favorite toggle changes the item at once and
 * stores the flag on an IO coroutine.
 */
package com.elberex.learningprograms.screens.more

import com.elberex.core.toggle
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagComponent
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.view.adapters.rows.RowClickListener
import com.elberex.core.view.adapters.tags.ChipListener
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.data.db.bean.ByCategory
import com.elberex.learningprograms.data.db.bean.ByTag
import com.elberex.learningprograms.filters.SortLearningProgramComponentFilter
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.services.LearningProgramsAnalyitcService
import com.elberex.learningprograms.services.repo.LearningProgramCategoriesAndTagsConverter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LearningProgramMorePresenter :
    ListPresenter<LearningProgramsRouter,
            LearningProgramMoreAndroidView,
            LearningProgramsInteractor,
            LearningProgramMoreScreenArguments>(),
    CoroutineScope,
    ChipListener,
    RowClickListener {

    private val learningProgramsConverter =
        BaseApp.application.assembly.getInstance(LearningProgramCategoriesAndTagsConverter::class.java)
    private val analyticService =
        BaseApp.application.assembly.getInstance(LearningProgramsAnalyitcService::class.java)

    // A fresh supervisor job is created on every access
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * Assigned only in showed, so calling loadPrograms, onFilterClick or onClearFilter before then
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var filterController: FilterController<ComponentData>
    /**
     * Snapshot of the filter options as of the last converted load, compared with the controller's
     * current options to decide which analytics events to send.
     */
    private val argumentsFilter = mutableListOf<FilterOption>()
    /**
     * Set only by onRefresh and cleared only in the error handler, so a failed load shows the
     * connection error only when a swipe refresh started it.
     */
    private var isRefreshBySwipe = false
    private var title = ""
    private var selectedTag = ""

    override fun onTagClick(tagData: ComponentData) {
        // A chip carrying IsMoreComponent opens the full tags screen; any other chip is handled
        // only if it has a TagComponent.
        val isMore = tagData[IsMoreComponent::class.java]

        if (isMore != null) {
            // The callback stores the tag picked on the tags screen and reloads with it.
            router.startTagsScreen(arguments.categoryId) { selectedTag ->
                this.selectedTag = selectedTag
                loadPrograms()
            }
        } else {
            val isTag = tagData[TagComponent::class.java]

            if (isTag != null) {
                interactor.cancel()

                // A null tag title is stored as an empty string, the same value onClearFilterClick
                // writes.
                selectedTag = isTag.tagTitle ?: ""

                loadPrograms()
            }
        }
    }

    /**
     * Splits options into the sort option and the rest and compares each part with the snapshot.
     * For example, old [SortA, F1] and new [SortB, F1] send only the sort event. List equality is
     * order-sensitive, so [F1, F2] versus [F2, F1] also counts as a filter change. Afterward the
     * snapshot is replaced.
     */
    private fun checkChangedFilters() {
        val oldSorting =
            filterController.arguments.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }
        val sorting =
            argumentsFilter.firstOrNull { it is SortLearningProgramComponentFilter.SortOption }

        val filters =
            filterController.arguments.filter { it !is SortLearningProgramComponentFilter.SortOption }
        val oldFilters =
            argumentsFilter.filter { it !is SortLearningProgramComponentFilter.SortOption }

        if (filters != oldFilters) {
            analyticService.sendFiltersChangeEvent()
        }
        if (oldSorting != sorting) {
            analyticService.sendSortChangeEvent()
        }

        argumentsFilter.clear()
        argumentsFilter.addAll(filterController.arguments)
    }

    private fun loadPrograms() {
        interactor.cancel()

        // The same category and tag arguments go to the interactor request and, on success, to the
        // converter.
        loadLearningProgram(ByCategory(arguments.categoryId), ByTag(selectedTag))
    }

    override fun onClearFilterClick() {
        interactor.cancel()

        selectedTag = ""
        onClearFilter()
    }

    override fun showed() {
        super.showed()

        // Taking the snapshot here means the first load compares the options with themselves and
        // sends no change events.
        filterController = arguments.filters
        argumentsFilter.clear()
        argumentsFilter.addAll(filterController.arguments)

        loadPrograms()
    }

    override fun onRefresh() {
        isRefreshBySwipe = true
        loadPrograms()
    }

    private fun loadLearningProgram(vararg args: Any) {
        interactor.getLearningPrograms(
            MainThreadEmitBuilder<List<ComponentData>>()
                .onSuccess { result, source ->
                    filterController.sourceItems = result
                    learningProgramsConverter.setArgs(*args)

                    val component =
                        learningProgramsConverter.convert(filterController.filteredItems)[ListComponent::class.java]

                    // A conversion without a ListComponent is treated as a connection error,
                    // whatever the refresh mode.
                    if (component != null) {
                        checkChangedFilters()
                        val items = mutableListOf<ComponentData>()

                        // Flattens one level: an entry holding its own ListComponent contributes
                        // its inner items, any other entry is added as is. For example, [group(A,
                        // B, title X), C] gives [A, B, C] and title X. Only the first group with a
                        // CategoryTitleComponent sets the title, because title is checked for
                        // emptiness.
                        component.items.forEach {
                            val component = it[ListComponent::class.java]

                            items.addAll(
                                component?.items?.also { components ->
                                    if (title.isEmpty()) {
                                        val titleComponent =
                                            it[CategoryTitleComponent::class.java]

                                        if (titleComponent != null) {
                                            title = titleComponent.title
                                        }
                                    }
                                } ?: listOf(it)
                            )
                        }

                        view.setUpListData(items)

                        // Updates the filter icon after the rows are shown, so it matches the
                        // options just applied.
                        onFilterViewApplied()
                        view.setTitle(title)
                    } else {
                        view.showConnectionError()
                    }
                }
                .onError {
                    // Errors from non-swipe loads are not shown to the user.
                    if (isRefreshBySwipe) {
                        view.showConnectionError()
                    }

                    isRefreshBySwipe = false
                }
                .onCompleted { view.fadeOutProgress() }
                .build(),
            *args
        )
    }


    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The "favorites" argument toggles the favorite flag; any other click opens details, and
        // an item without an IdComponent is ignored.
        if (argument == "favorites") {
            onFavoriteItemClick(item)
        } else {
            item[IdComponent::class.java]?.let {
                router.startLearnProgramDetailsScreen(it.id)
            }
        }
    }

    private fun onFavoriteItemClick(itemData: ComponentData) {
        // The flag is toggled on the shared item before persisting, so the message and the
        // add-to-favorites analytics event reflect the new state; removal sends no event.
        itemData.toggle(IsFavoriteComponent)

        val isFavorite = itemData.contains(IsFavoriteComponent)

        if (isFavorite) {
            view.showFavoriteAddedMessage()
            analyticService.sendLearningProgramAddToFavoriteAction()
        } else {
            view.showFavoriteRemovedMessage()
        }

        // The item is already changed in memory; if it has no IdComponent, nothing is written.
        launch(coroutineContext) {
            withContext(Dispatchers.IO) {
                itemData[IdComponent::class.java]?.let {
                    interactor.setIsFavorite(it.id, isFavorite)
                }
            }
        }
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)
    }

    /**
     * Leaves selectedTag as is; onClearFilterClick clears the tag first and then calls this.
     */
    fun onClearFilter() {
        filterController.arguments = emptyList()
        onFilterViewApplied()
        loadPrograms()
    }

    private fun onFilterViewApplied() {
        if (filterController.hasFilters()) {
            view.setFilterActivated()
        } else {
            view.setFilterDefault()
        }
    }

    /**
     * Hiding and destroying both only cancel interactor work; neither resets the tag or the filter
     * snapshot.
     */
    override fun hided() {
        interactor.cancel()
    }

    override fun destroy() {
        interactor.cancel()
    }
}
