/*
 * Presenter for a results material list: it loads materials through the interactor, keeps them in
 * a filter controller and shows the filtered items grouped by status. Arguments can preselect a
 * module filter before loading. When the screen is shown again after the filter screen, the
 * current filters are reapplied locally; otherwise a quiet sync runs. Component clicks open a
 * statistics screen chosen by the item's type string. Each filter pass compares the arguments with
 * the previous pass and sends filter or sort analytics events.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.ModuleComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.providers.filter.components.SortComponentFilter
import com.elberex.core.screens.material_list.MaterialCommonListPresenter
import com.elberex.core.services.repository.MainThreadEmitBuilder
import com.elberex.core.services.repository.runCoroutine
import com.elberex.results.ResultsAnalyticsService
import com.elberex.results.ResultsAndroidRouter

class MaterialListPresenter :
    MaterialCommonListPresenter<ResultsAndroidRouter,
            MaterialListAndroidView, MaterialListInteractor, MaterialListArguments>(),
    OnComponentClickListener {
    private val analyticService by lazy {
        BaseApp.getApplication().assembly.getInstance(ResultsAnalyticsService::class.java)
    }

    /**
     * Set by onFilterClick and cleared in showed, so coming back from the filter screen reapplies
     * filters instead of syncing.
     */
    private var filterClicked = false

    /**
     * Copy of filterController.arguments as they were at the end of the previous onFilterChanged;
     * it is compared with the current arguments to choose which analytics events to send.
     */
    private val lastFilterArguments = mutableListOf<FilterOption>()

    val filterController = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter())
        addFilter(DeadlineStatusComponentFilter())
        addFilter(SortComponentFilter())
        addFilter(ModuleComponentFilter())
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendModuleOpenEvent()
        view.showPlaceholder()
    }

    override fun showed() {
        super.showed()
        if (filterClicked) {
            onFilterChanged()
            filterClicked = false
        } else {
            // Passing false means a failed background sync shows no network error, unlike
            // onRefresh, which uses the default true.
            interactor.sync {
                sync(false)
            }
        }
    }

    override fun onRefresh() {
        super.onRefresh()
        sync()
    }

    override fun setArguments(arg: MaterialListArguments?) {
        super.setArguments(arg)
        // A null argument leaves the filter arguments as they are.
        arg?.let {
            setLastFilter(arg.filter, arg.filterModuleId)
        }
    }

    override fun isMaterialSelected(material: MaterialListBean) = false

    private fun sync(withError: Boolean = true) {
        runCoroutine {
            execute {
                interactor.getMaterials(MainThreadEmitBuilder<LearningProgramsDatabase>()
                    .onError {
                        if (withError) view.showNetworkError()
                    }.build())
            }

            onStart {

            }

            onCompleted {
                view.fadeOutProgress()
                view.hidePlaceholder()
            }

            onError {
                it.printStackTrace()
                view.hidePlaceholder()
            }

            // The loaded value replaces the controller's source items, then onFilterChanged
            // applies the current arguments to them.
            onSuccess { value, _ ->
                filterController.sourceItems = value
                onFilterChanged()
                view.hidePlaceholder()
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // Items without a TypeStringComponent are ignored, and type strings other than the three
        // below do nothing.
        val type = item.data.get(TypeStringComponent::class.java) as? TypeStringComponent ?: return
        when (type.type) {
            "learning_programs" -> {
                analyticService.sendLearningProgramStatisticOpenEvent()
                (item.data.get(IdComponent::class.java) as? IdComponent)?.let {
                    router.startProgramStatisticScreen(it.id, item.contains(HasMaterialsComponent))
                }
            }
            "tests" -> {
                analyticService.sendTestStatisticOpenEvent()
                (item.data.get(ItemComponent::class.java) as? ItemComponent)?.let {
                    // The ItemComponent value must be a MaterialListBean, because this cast is
                    // unchecked; the same holds for interviews.
                    router.startTestScoresStat(it.value as MaterialListBean)
                }
            }
            "interviews" -> {
                analyticService.sendSurveyStatisticOpenEvent()
                (item.data.get(ItemComponent::class.java) as? ItemComponent)?.let {
                    router.startSurveyScoresStat(it.value as MaterialListBean)
                }
            }
        }
    }

    override fun onMaterialClick(material: MaterialListBean) {

    }

    override fun onExpandClick(expanded: Boolean, position: Int) {

    }

    fun onClearFilterClick() {
        // Clearing is still reported by onFilterChanged: a filter event if non-sort options were
        // set, and a sort event if a sort option was set.
        filterController.arguments = emptyList()
        onFilterChanged()
    }

    private fun setLastFilter(filter: ResultType, moduleId: Int) {
        // These are the same type strings that onComponentClick matches; any other ResultType
        // leaves the arguments untouched.
        val type: String? = when (filter) {
            ResultType.LearningPrograms -> "learning_programs"
            ResultType.Test -> "tests"
            ResultType.Survey -> "interviews"
            else -> null
        }

        type?.let {
            // This replaces every existing argument, including any sort option, with one module
            // option.
            filterController.arguments = listOf(
                ModuleComponentFilter.ModuleOption("", moduleId, it)
            )
        }
    }

    fun onFilterClick() {
        filterClicked = true
        router.startFilterScreen(filterController)
    }

    internal fun onFilterChanged() {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }

        val filteredItems = filterController.getFilteredItems()
        // The interactor groups the already filtered items by status before they reach the view.
        val list = interactor.splitByStatus(filteredItems)

        view.setItems(list)

        // Sort changes and filter changes are reported as separate analytics events
        val arg = filterController.arguments
            .filter {
                it is SortComponentFilter.SortOption
            }.firstOrNull() as? SortComponentFilter.SortOption

        val lastArg = lastFilterArguments
            .filter {
                it is SortComponentFilter.SortOption
            }.firstOrNull() as? SortComponentFilter.SortOption

        val argList = filterController.arguments.filter {
            it !is SortComponentFilter.SortOption
        }

        val lastArgList = lastFilterArguments.filter {
            it !is SortComponentFilter.SortOption
        }

        if (argList != lastArgList) {
            analyticService.sendFilterApplyEvent()
        }

        if (arg != lastArg) {
            analyticService.sendSortChangeEvent()
        }

        // The snapshot is updated only after both comparisons. Because the list starts empty, the
        // first pass reports a module filter set by setArguments as a filter apply.
        lastFilterArguments.clear()
        lastFilterArguments.addAll(filterController.arguments)
    }
}
