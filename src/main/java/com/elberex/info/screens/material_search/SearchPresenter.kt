/*
 * Filters material groups for a search screen, either within the category passed in arguments or
 * across all subcategories. onCheck picks the source map and then calls onFilterChanged, which
 * filters it and pushes the result to the view. The filter only applies once the text has at least
 * 3 characters. While the screen is hidden, filter changes are locked, so the stored query is what
 * gets reapplied when the screen is shown again.
 */
package com.elberex.info.screens.material_search

import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.utils.SearchHelper
import com.elberex.core.utils.StringUtils
import com.elberex.info.InfoConstants
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.info.services.InfoAnalitycService

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SearchPresenter @Inject constructor(
        private val searchHelper: SearchHelper,
        bus: AppEventBus,
        analitycService: InfoAnalitycService,
        @IsTablet isTablet: Boolean,
        configurationManager: ConfigurationManager
) : MaterialsPresenter(bus, analitycService, isTablet, configurationManager) {
    /**
     * This flag starts from the argument category in viewCreated and is then updated by every
     * onCheck.
     */
    private var inAllFolders = false
    /**
     * When true, onFilterChanged ignores the incoming text and reapplies lastFilter.
     */
    private var isLockFilterChanges = false
    private var lastFilter = ""
    /**
     * This cache of all subcategories is loaded on the first check; an empty result is fetched
     * again on the next check.
     */
    private var all: Map<ComponentData, List<ComponentData>> = emptyMap()

    init {
        searchHelper.setFilteringIgnoreCase(true)
    }

    private suspend fun filterOrReturnAllData(filter: String?): Map<ComponentData, List<ComponentData>> {
        // Text shorter than 3 characters, such as "ab", returns the current materials unfiltered.
        // The list is flattened, filtered with case ignored, and regrouped into subcategory order.
        return if (filter != null && filter.length >= 3) {
            lastFilter = filter
            val list = searchHelper.filterComponentsByOneString(interactor.formListFromMap(materials), filter)

            interactor.formMapWithSubcategoriesAndMaterials(list)
        } else {
            materials
        }
    }

    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun viewCreated() {
        super.viewCreated()
        // Searching all folders is the default only when the screen was opened for the
        // all-category id.
        inAllFolders = arguments.categoryId == InfoConstants.CATEGORY_ALL
    }

    override fun showed() {
        super.showed()
        isLockFilterChanges = false
        // The switch between this folder and all folders is offered only for a positive category
        // id.
        if (arguments.categoryId > 0)
            view.showSwitchLayout()
        else
            view.hideSwitchLayout()

        // Rebuilds the source map and reruns the filter each time the screen is shown.
        onCheck(inAllFolders)
    }

    override fun hided() {
        super.hided()
        // Locking keeps lastFilter from being overwritten by filter changes that arrive while
        // hidden.
        isLockFilterChanges = true
    }

    fun onCheck(isChecked: Boolean) {
        launch {
            inAllFolders = isChecked
            // Unchecked uses the category's own materials from arguments; a null there becomes an
            // empty map.
            if (!isChecked) materials = (arguments.materials ?: emptyMap())
            else {
                if (all.isEmpty()) {
                    // The full map is fetched on the IO dispatcher and kept, so later checks reuse
                    // it.
                    all = withContext(Dispatchers.IO) { interactor.getSubCategoriesAndMaterials() }
                }

                materials = (all)
            }
            // Reapplies the stored query to the new source map. This also sends a search analytics
            // event.
            onFilterChanged(lastFilter)
        }
    }

    fun onFilterChanged(filter: String) {
        launch {
            if (!isLockFilterChanges) lastFilter = filter
            val map = filterOrReturnAllData(lastFilter)
            view.setData(map)
            // The analytics event is sent for every filter run, including those started by
            // onCheck.
            analitycService.sendBtnSearchEvent()
        }
    }

    fun onOptionsMenuPrepared() {
        // Puts the remembered query back into the search field when the options menu is rebuilt.
        if (!StringUtils.isEmpty(lastFilter)) {
            view.setQuery(lastFilter)
        }
    }

    fun onDataChanged(isEmpty: Boolean) {
        if (isEmpty) {
            router.hideDetailsScreen()
        } else {
            router.showDetailsScreen()
        }
    }


    override fun loadData(): Boolean {
        return true
    }

}
