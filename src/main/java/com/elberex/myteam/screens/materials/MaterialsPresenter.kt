/*
 * Loads the materials list for a manager, or for the current user when no manager is given, and
 * passes the filtered items to the view. Each time the screen is shown, onRefresh works out the
 * manager id. It then either loads the stored filter values or saves the controller's current
 * arguments, applies the resulting options to the filter controller, and fetches the materials.
 * The isFilterChanged flag carries filter actions over to the next refresh, and isDataEmpty
 * decides whether an error clears the list.
 */
package com.elberex.myteam.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamFilterConstants
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter

class MaterialsPresenter :
    ListPresenter<MyTeamAndroidRouter, MaterialsView, MaterialsInteractor, MaterialScreenArguments>(),
    OnComponentClickListener {

    /**
     * Lazy, so the service is looked up from the app assembly on first use rather than when the
     * presenter is built.
     */
    private val analyticService: MyTeamAnalyticService by lazy {
        BaseApp.getApplication().getAssembly().getInstance(MyTeamAnalyticService::class.java)
    }

    private var managerId: Int? = null
    private var isFilterChanged = false
    private var isDataEmpty = true
    /**
     * Sorting is the only filter built without the team content types; hasFilters on this
     * controller decides which filter icon state the view shows.
     */
    private val filterController = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        addFilter(SortComponentFilter())
        addFilter(ModuleComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendMaterialsTabOpenEvent()
    }

    override fun showed() {
        super.showed()
        onRefresh()
    }

    override fun setArguments(arguments: MaterialScreenArguments?) {
        super.setArguments(arguments)

        // A null argument or a null managerId keeps any id already set instead of clearing it.
        arguments?.managerId?.let { this.managerId = it }
    }

    override fun onRefresh() {
        runCoroutine<List<ComponentData>> {
            execute {
                // Without a manager passed in, the current user's materials are shown
                val managerId = managerId ?: interactor.getUserId()
                // Caching the resolved id is what lets onComponentClick navigate; clicks made
                // before the first refresh sets it are ignored.
                this@MaterialsPresenter.managerId = managerId

                // If the filter was touched since the last refresh, the flag is reset and the
                // controller's arguments are saved, and the saved result supplies the options
                // instead of the stored filters.
                val filterValues = if (isFilterChanged.not()) {
                    interactor.getFilters()
                } else {
                    isFilterChanged = false
                    interactor.saveFilter(filterController.arguments)
                }
                filterController.setArguments(interactor.getFilterOptions(filterValues?.value))
                interactor.getMaterials(managerId)
            }
            onSuccess { items, _ ->
                isDataEmpty = items.isEmpty()
                onFilterChanged(items)
            }
            onError {
                // After a load that returned items, a failed reload leaves those items on screen;
                // the list is replaced with an empty one only when nothing was shown.
                if (isDataEmpty) {
                    onFilterChanged(emptyList())
                }
                view.showConnectionError()
            }
            onCompleted {
                view.hidePlaceholder()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val managerId = this.managerId ?: return
        // Items without an IdComponent or a TypeStringComponent do nothing when clicked.
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            ?: return

        router.startMaterialDetailsScreen(id, type, managerId)
    }

    fun onFilterChanged(items: List<ComponentData>) {
        if (filterController.hasFilters().not()) {
            view.setFilterNormal()
        } else {
            view.setFilterActive()
        }
        view.setItems(items)
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)
        // The flag is set when the filter screen opens, so the next refresh saves whatever the
        // controller holds at that point.
        isFilterChanged = true
    }

    fun onClearFilterClick() {
        // The refresh that follows saves this empty state as the filter values.
        filterController.setArguments(emptyList())
        isFilterChanged = true
        onRefresh()
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)

        if (arguments is FilterResultArguments) {
            analyticService.sendFilterMaterialsChanged()
        }
    }
}
