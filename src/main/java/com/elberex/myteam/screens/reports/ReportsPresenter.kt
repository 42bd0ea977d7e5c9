/*
 * Presenter for a team reports list screen. On refresh it picks a loader by the report id in the
 * arguments and runs it in a coroutine. It then pushes the grouped result to the view and marks
 * the filter button active or normal. Filter edits are carried by isFilterChanged: onFilterClick
 * and onClearFilterClick set it, and the next onRefresh saves the controller's arguments under the
 * report's filter name before loading. Row clicks open employee or material details depending on
 * the row's type id.
 */
package com.elberex.myteam.screens.reports

import com.elberex.commonresources.data.api.Image
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsGroupComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.repository.runCoroutine
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.Reports
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.services.MyTeamCommonFilterControllers
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.screens.ResultScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

class ReportsPresenter @Inject constructor(
    private val userStorage: UserStorage,
    private val analyticService: MyTeamAnalyticService,
    private val filterControllers: MyTeamCommonFilterControllers,
    private val stringProvider: MyTeamStringProvider
) : ListPresenter<MyTeamAndroidRouter, ReportsAndroidView, ReportsInteractor, ReportsArguments>(),
    OnExpandClick,
    ComponentClickListener,
    CoroutineScope {

    /**
     * Set by the filter click handlers so that the next onRefresh persists the filter controller's
     * arguments. It is reset inside the coroutine runnable right after saving.
     */
    var isFilterChanged = false

    /**
     * Each read returns Dispatchers.Main plus a newly created SupervisorJob, so view calls made
     * from the coroutine callbacks run on the main thread.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    /**
     * expanded is the row's current state, so the click flips it: an expanded row collapses and a
     * collapsed one expands.
     */
    override fun onClick(expanded: Boolean, adapterPosition: Int) {
        if (expanded) {
            view.collapse(adapterPosition)
        } else {
            view.expand(adapterPosition)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        updateTitle()
    }

    /**
     * Every time the screen is shown, the title is re-applied and the report is reloaded.
     */
    override fun showed() {
        super.showed()
        updateTitle()
        onRefresh()
    }

    override fun setArguments(arguments: ReportsArguments?) {
        super.setArguments(arguments)
        // Reload only when the screen already exists and real arguments arrived. Collapsing first
        // stops expansion state from the previous report from carrying over to the new data.
        if (screen.isConstructed && arguments != null) {
            view.collapseAll()
            onRefresh()
        }
    }

    override fun onRefresh() {
        // When offline, show stub items for the current report id (only if arguments exist) plus a
        // network error, and skip loading entirely.
        if (!interactor.isOnline) {
            arguments?.let { view.setData(interactor.getEmptyStubItems(it.id)) }
            view.showNetworkError()
            return
        }
        // Report types without a filter name use the empty string. It matches no controller in
        // getFilterControllerByName, so nothing is saved for them.
        val currentFilterName: String = getFilterName() ?: ""
        runCoroutine<Map<ComponentData, List<ComponentData>>> {
            execute(
                runnable = {
                    getFilterControllerByName(currentFilterName)?.takeIf { isFilterChanged }?.let {
                        interactor.saveFilter(currentFilterName, it.arguments)
                        isFilterChanged = false
                    }
                    arguments?.run {
                        // Dispatch on report id. For example, TypeMaterialsPassingTestsId loads
                        // materials passing with type "tests" from getType. Unmatched ids, or
                        // missing arguments, yield an empty map.
                        when (id) {
                            Reports.TypeUsersActivityId -> interactor.getUserActivity(
                                managerId,
                                currentFilterName
                            )
                            Reports.TypeMaterialsPassingId, Reports.TypeMaterialsPassingTestsId,
                            Reports.TypeMaterialsPassingSurveysId,
                            Reports.TypeMaterialsPassingLearningProgramsId -> interactor.getMaterialsPassing(
                                managerId,
                                getType(id),
                                moduleId
                            )
                            Reports.TypeTestsAveragePassingId -> interactor.getAveragePassing(
                                managerId
                            )
                            Reports.TypeTeamResultsId -> interactor.getTeamResults(managerId)
                            else -> emptyMap()
                        }
                    } ?: emptyMap()
                }
            )
            onStart {
                view.fadeInProgress()
            }
            onSuccess { result, _ ->
                setMaterials(result)

                // After the data is shown, the filter button reflects whether the filter stored
                // under this name is the default one.
                if (interactor.isDefaultFilter(currentFilterName)) {
                    view.setFilterNormal()
                } else {
                    view.setFilterActive()
                }
            }
            // Error and completion handling are delegated to separate closure objects that receive
            // this presenter.
            onError(ReportsPresenterOnRefreshClosure2x4(this@ReportsPresenter))
            onCompleted(ReportsPresenterOnRefreshClosure2x5(this@ReportsPresenter))
        }
    }

    override fun onClickComponent(component: ComponentData) {
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        // A row missing any of the three required components is ignored without feedback.
        val typeIdComponent: TypeIdComponent =
            component.data[TypeIdComponent::class.java] as? TypeIdComponent ?: return

        val idComponent = component.data[IdComponent::class.java] as? IdComponent ?: return

        val titleDescriptionComponent =
            component.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent
                ?: return

        // Types 1 and 9 open the employee, types 4..8 open the material
        when (typeIdComponent.typeId) {
            Reports.TypeUsersActivityId, Reports.TypeTeamResultsId -> {
                analyticService.sendReportUserClickEvent()
                // The employee bean is built from the row's id and title with an empty Image, and
                // the manager id comes from the screen arguments.
                router.startEmployeeDetailsFromReport(
                    EmployeeListBean(
                        idComponent.id,
                        titleDescriptionComponent.title,
                        Image()
                    ),
                    headerData = HeaderData(titleDescriptionComponent.title),
                    managerId = arguments!!.managerId
                )
            }

            Reports.TypeMaterialsPassingTestsId, Reports.TypeMaterialsPassingSurveysId,
            Reports.TypeMaterialsPassingEventsId, Reports.TypeMaterialsPassingLearningProgramsId,
            Reports.TypeTestsAveragePassingId -> {
                analyticService.sendReportMaterialClickEvent()
                // The content type string comes from getContentType. The manager id falls back to
                // the current user's id when no arguments are set.
                router.startMaterialDetailsScreen(
                    idComponent.id,
                    getContentType(typeIdComponent.typeId),
                    arguments?.managerId ?: userStorage.user.id
                )
            }
        }
    }

    /**
     * Only three report ids set a title; any other id leaves the title as it was.
     */
    private fun updateTitle() {
        when (arguments?.id) {
            Reports.TypeUsersActivityId -> view.setUsersActivityTitle()
            Reports.TypeMaterialsPassingId -> view.setProgressLearnTitle()
            Reports.TypeTestsAveragePassingId -> view.setTestsAveragePassingTitle()
        }
    }

    /**
     * The sole group is auto-expanded only when exactly one key carries an IsGroupComponent. With
     * zero or two or more groups, nothing is expanded here.
     */
    private fun setMaterials(materials: Map<ComponentData, List<ComponentData>>) {
        view.setData(materials)

        val groups = materials.keys.filter { componentData ->
            componentData.data[IsGroupComponent::class.java] is IsGroupComponent
        }

        if (groups.size == 1) {
            view.setExpanded(groups)
        }
    }

    /**
     * The name keys the stored filter, the filter controller and the analytics event. The four
     * materials passing ids share one name. Any other id, such as team results, gets null, so the
     * filter actions do nothing for it.
     */
    private fun getFilterName(): String? {
        return when (arguments?.id) {
            Reports.TypeUsersActivityId -> "team_report_user_activity"
            Reports.TypeMaterialsPassingId, Reports.TypeMaterialsPassingTestsId,
            Reports.TypeMaterialsPassingSurveysId,
            Reports.TypeMaterialsPassingLearningProgramsId -> "team_report_materials_passing"
            Reports.TypeTestsAveragePassingId -> "team_report_tests_average_passing"
            else -> null
        }
    }

    /**
     * The stored filter is loaded into the controller before the filter screen opens. The change
     * flag is raised so that the next refresh saves whatever the filter screen leaves in the
     * controller.
     */
    fun onFilterClick() {
        val filterName = getFilterName() ?: return

        val filterController = getFilterControllerByName(filterName) ?: return

        filterController.arguments = interactor.getFilterByName(filterName)

        isFilterChanged = true

        router.startFilterScreen(filterController, stringProvider.getReportFilterTitleText())
    }

    /**
     * Returns null for any other name, including the empty string onRefresh uses for unfiltered
     * reports.
     */
    private fun getFilterControllerByName(name: String): FilterController<ComponentData>? {
        return when (name) {
            "team_report_user_activity" -> filterControllers.userActivityFilterController
            "team_report_materials_passing" -> filterControllers.averagePassingFilterController
            "team_report_tests_average_passing" -> filterControllers.averageScoreFilterController
            else -> null
        }
    }

    /**
     * Only a filter result triggers analytics, with one event per filter name; other result types
     * only go to the superclass.
     */
    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        when (arguments) {
            is FilterResultArguments -> {
                getFilterName()?.let {
                    when (it) {
                        "team_report_user_activity" -> {
                            analyticService.sendReportActivityFilterEvent()
                        }
                        "team_report_materials_passing" -> {
                            analyticService.sendReportProgressFilterEvent()
                        }
                        "team_report_tests_average_passing" -> {
                            analyticService.sendReportAvgScoreFilterEvent()
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing empties the controller arguments and raises the flag, then refreshes at once, so
     * the empty filter is saved within that same refresh.
     */
    fun onClearFilterClick() {
        val filterName = getFilterName() ?: return

        val filterController = getFilterControllerByName(filterName) ?: return

        filterController.arguments = emptyList()

        isFilterChanged = true

        onRefresh()
    }

    /**
     * Returns the type string passed to getMaterialsPassing. The general materials passing id
     * gives "all", and unmatched ids give an empty string.
     */
    private fun getType(typeId: Int): String {
        return when (typeId) {
            Reports.TypeMaterialsPassingTestsId -> "tests"
            Reports.TypeMaterialsPassingEventsId -> "events"
            Reports.TypeMaterialsPassingLearningProgramsId -> "learning_programs"
            Reports.TypeMaterialsPassingSurveysId -> "interviews"
            Reports.TypeMaterialsPassingId -> "all"
            else -> ""
        }
    }

    /**
     * Same mapping as getType but without the "all" entry, so the general materials passing id
     * yields an empty string here.
     */
    private fun getContentType(typeId: Int): String = when (typeId) {
        Reports.TypeMaterialsPassingTestsId -> "tests"
        Reports.TypeMaterialsPassingEventsId -> "events"
        Reports.TypeMaterialsPassingLearningProgramsId -> "learning_programs"
        Reports.TypeMaterialsPassingSurveysId -> "interviews"
        else -> ""
    }
}
