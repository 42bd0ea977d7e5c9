/*
 * Drives a paged discover screen. It loads component data through the interactor and builds one
 * list screen for each item that carries a ListComponent, then passes those screens and a per-page
 * "new" flag to the view. List presenters that implement ComponentDataFilter are collected, and
 * the search text, sort type and selected tag are applied only to the one at currentPage. List
 * clicks return through onComponentClick. Page changes move currentPage and the state listener,
 * then drop the tag.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsMoreComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TagsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.moduleConfiguration
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toInt
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.screens.list.DiscoverListArguments
import com.elberex.discover.screens.list.DiscoverListScreen
import com.elberex.discover.services.DiscoverAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Locale

class DiscoverPagerPresenter :
    Presenter<DiscoverRouter, DiscoverPagerView, DiscoverPagerInteractor, DiscoverPagerArguments>(),
    OnComponentClickListener {

    /**
     * Stays 0 until a sort is chosen; 0 and any value other than 1 to 3 use the last comparator in
     * sortModifier.
     */
    private var sortType = 0
    private var searchQuery = ""
    /**
     * Index into componentDataFilterList; lookups use getOrNull, so an out-of-range page just
     * skips filtering.
     */
    internal var currentPage = 0
    internal var tagTitle: String? = null
    internal var screenStateListener: ScreenStateListener? = null
    internal val componentDataFilterList = mutableListOf<ComponentDataFilter>()

    private val analyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)
    internal val eventBus: AppEventBus by lazy(DiscoverPagerPresenterSpecialInlinedLazyInjectClosure())

    /**
     * Reads sortType each time it runs, so setting sortType and then calling applyModifiers is
     * enough to re-sort.
     */
    private val sortModifier: (List<ComponentData>) -> List<ComponentData> = { components ->
        when (sortType) {
            1 -> components.sortedWith(DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x1())
            2 -> components.sortedWith(DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x2())
            3 -> components.sortedWith(DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x3())
            else -> components.sortedWith(DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x4())
        }
    }

    /**
     * searchQuery is already lowercased and trimmed by onSearchQueryChanged. The description is
     * checked only when the title does not match, and an item with neither component is dropped.
     */
    private val searchModifier: (List<ComponentData>) -> List<ComponentData> = { components ->
        components.filter { item ->
            val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
            if (title?.lowercase(Locale.getDefault())?.contains(searchQuery) == true) {
                true
            } else {
                val description = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
                description?.lowercase(Locale.getDefault())?.contains(searchQuery) ?: false
            }
        }
    }

    // Falls back to the unfiltered list when no item carries the selected tag
    private val tagFilter: (List<ComponentData>) -> List<ComponentData> = { components ->
        tagTitle?.let { tag ->
            components.filter { item ->
                val tags = (item.data[TagsComponent::class.java] as? TagsComponent)?.tags
                // Items with no TagsComponent never match a tag.
                tags?.contains(tag) ?: false
            }.ifEmpty {
                components
            }
        } ?: components
    }

    override fun showed() {
        super.showed()
        // Every showing reloads the pages, not only the first one.
        onRefresh()
        analyticService.sendDiscoverModuleOpenEvent()
    }

    fun onRefresh() {
        runCoroutine<List<ComponentData>> {
            execute {
                interactor.getDiscovers()
            }
            onSuccess { result, _ ->
                componentDataFilterList.clear()
                val isNewList = mutableListOf<Boolean>()
                // Captured before screenStateListener is replaced, so the previous state can be
                // moved onto the new view.
                val oldState = screenStateListener?.screenState
                val screens = result.mapNotNull {
                    val title = (it.data[TitleComponent::class.java] as? TitleComponent)?.title.orEmpty()
                    // Items without a ListComponent produce no page and no flag, so isNewList
                    // stays aligned with screens.
                    val component = it.data[ListComponent::class.java] as? ListComponent ?: return@mapNotNull null
                    val listScreen = screen.module.assembleScreenUnsafe(DiscoverListScreen::class.java)
                    // A page counts as new if any one of its items contains IsNewComponent.
                    isNewList.add(component.items.any { item ->
                        item.contains(IsNewComponent)
                    })
                    listScreen.setArguments(
                        DiscoverListArguments(
                            title = title,
                            items = component.items,
                            tag = tagTitle
                        )
                    )
                    val listPresenter = listScreen.presenter
                    if (listPresenter is ComponentClickListenerDelegate) {
                        // Lets clicks inside the list reach onComponentClick on this presenter.
                        listPresenter.setListener(this@DiscoverPagerPresenter)
                    }
                    if (listPresenter is ComponentDataFilter) {
                        componentDataFilterList.add(listPresenter)
                    }
                    listScreen
                }
                view.setScreens(screens.toMutableList())
                isNewList.forEachIndexed { index, value ->
                    view.changeIsNew(index, value.toInt())
                }
                applyModifiers()
                // If the new page at currentPage has no view or its view is not a
                // ScreenStateListener, the old listener is kept.
                if (oldState != null) {
                    (screens.getOrNull(currentPage)?.view as? ScreenStateListener)?.let { listener ->
                        listener.screenState = oldState
                        screenStateListener = listener
                    }
                }
                if (oldState == null) {
                    // On the first load there is no prior state, so the first page's view becomes
                    // the listener.
                    screenStateListener = screens.firstOrNull()?.view as? ScreenStateListener
                }
                eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleConfiguration.id))
            }
            onError(DiscoverPagerPresenterOnRefreshClosure1x3(this@DiscoverPagerPresenter))
        }
    }

    fun onSearchQueryChanged(newText: String) {
        // For example, " Ab " becomes "ab". Its length is 2, so the query is cleared and search
        // stops filtering.
        searchQuery = newText.lowercase(Locale.getDefault()).trim()
        if (searchQuery.length < 3) {
            searchQuery = ""
        }
        applyModifiers()
    }

    fun onSortClick() {
        // The chosen type is only stored and applied from inside the dialog callback.
        view.showSortDialog(sortType) { type ->
            sortType = type
            applyModifiers()
            analyticService.sendSortClickEvent()
        }
    }

    fun onSearchClick() {
        tagTitle = null
        // Drops the tag and the current page's filter before the filters are applied again.
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
        applyModifiers()
        analyticService.sendSearchClickEvent()
    }

    private fun onClearTagClick() {
        tagTitle = null
        clearTags()
        applyModifiers()
    }

    private fun onTagClick(item: ComponentData) {
        // Null when the item has no TitleComponent, which makes tagFilter pass every item.
        tagTitle = (item.data[TitleComponent::class.java] as? TitleComponent)?.title
        // IsMoreComponent is checked first, so a "more" tag is reported that way even while a
        // search is active.
        when {
            item.contains(IsMoreComponent) -> analyticService.sendSeeMoreTagsClickEvent()
            searchQuery.isEmpty() -> analyticService.sendTagFilterClickEvent()
            else -> analyticService.sendOnTagClickFromSearchEvent()
        }
        // Closes the search view, but searchQuery is left as it is and is still applied.
        view.closeSearch()
        applyModifiers()
    }

    internal fun applyModifiers() {
        // Only the current page is filtered; other pages keep the result of their last call.
        componentDataFilterList.getOrNull(currentPage)?.applyFilter(
            sortModifier,
            searchModifier,
            tagFilter
        )
    }

    private fun clearTags() {
        componentDataFilterList.getOrNull(currentPage)?.clearFilter()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Arguments other than the three listed are ignored.
        when (argument) {
            "tag_clear_click" -> {
                onClearTagClick()
                analyticService.sendCancelTagFilterClickEvent()
            }
            "tag_more_click", "tag_click" -> onTagClick(item)
        }
    }

    fun onPageChanged(screen: Screen<*, *, *, *, *>?, position: Int) {
        currentPage = position
        (screen?.view as? ScreenStateListener)?.let {
            screenStateListener = it
        }
        // Each page switch clears the tag and the new page's filter.
        onClearTagClick()
        // A switch to page 0 sends no tab event.
        if (currentPage != 0) {
            analyticService.sendTabClickEvent()
        }
    }
}
