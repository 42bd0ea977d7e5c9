/*
 * Drives the team employees list: it loads users for a manager through the interactor, keeps the
 * loaded components in source, and shows either the whole list or a copy filtered by the search
 * query. On show it refreshes, subscribes to the event bus, sets the filter badge and re-runs any
 * report filter opened earlier. On hide it unsubscribes, and on destroy it clears filters. Clicks
 * and the filter button first check that the device is online. Clicks then route by widget
 * argument, by type id or by report id, always passing the manager id from the arguments or,
 * failing that, the signed-in user.
 */
package com.elberex.myteam.screens.employees

import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.HeaderComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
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

class EmployeesPresenter @Inject constructor(
    private val userStorage: UserStorage,
    private val eventBus: AppEventBus,
    private val stringProvider: MyTeamStringProvider,
    private val analyticService: MyTeamAnalyticService,
    private val filterControllers: MyTeamCommonFilterControllers
) : ListPresenter<MyTeamAndroidRouter, EmployeesView, EmployeesInteractor, EmployeesSelectedArgument>(),
    OnComponentClickListener,
    AppEventListener {

    /**
     * Set by the first manager-related error event. After that, onEvent ignores every event, so at
     * most one of the two alerts is shown, and nothing in this class resets the flag.
     */
    private var eventManagerError = false
    /**
     * Unfiltered list that applyQuery renders. When it is empty, onMenuPrepared hides the search
     * and filter buttons.
     */
    internal val source: MutableList<ComponentData> = mutableListOf()
    /**
     * Last text typed into search. onMenuPrepared uses it to re-expand search and restore the text
     * when the menu is rebuilt.
     */
    internal var searchQuery = ""
    /**
     * Name of the report filter last opened from a widget. It is set only when a controller exists
     * for that name, and it is never cleared here. showed re-runs it, and setResultArguments uses
     * it to pick an analytics event.
     */
    internal var lastWidgetFilter: String? = null

    override fun viewCreated() {
        super.viewCreated()
        // Clearing here means each new view starts with no stored filters.
        interactor.clearFilters()
    }

    override fun showed() {
        analyticService.sendUsersTabOpenEvent()
        onRefresh()
        eventBus.addListener(this)

        // The badge shows whether the interactor currently holds any filter.
        if (interactor.hasFilters())
            view.showFilterWithBadge()
        else
            view.showFilterWithOutBadge()

        // Looks up the controller again by the saved name. An unknown name gives null and nothing
        // runs.
        lastWidgetFilter?.let { filter ->
            getFilterControllerByName(filter)?.let { controller ->
                runCoroutine {
                    execute(EmployeesPresenterShowedClosure1x1x1x1(this@EmployeesPresenter, filter, controller))
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        // Unsubscribing here pairs with addListener in showed, so a hidden screen does not react
        // to bus events.
        eventBus.removeListener(this)
    }

    /**
     * Null or unrelated events fail both type checks and are ignored.
     */
    override fun onEvent(event: AppEvent?) {
        if (!eventManagerError) {
            if (event is CoreEvents.UserIsNotManager) {
                view.showUserIsNotManager()
                eventManagerError = true
            }

            if (event is CoreEvents.ManagerDoesNotHaveInferior) {
                view.showManagerDoesNotHaveInferior()
                eventManagerError = true
            }
        }
    }

    override fun onRefresh() {
        runCoroutine {
            execute {
                // Passes the optional managerBean from the arguments along with the resolved
                // manager id. Success, error and completion are handled by the closure objects,
                // which each receive this presenter.
                interactor.getUsers(getManagerId(), arguments?.managerBean)
            }
            onSuccess(EmployeesPresenterOnRefreshClosure1x2(this@EmployeesPresenter))
            onError(EmployeesPresenterOnRefreshClosure1x3(this@EmployeesPresenter))
            onCompleted(EmployeesPresenterOnRefreshClosure1x4(this@EmployeesPresenter))
        }
    }

    fun onSearchClick() {
        analyticService.sendSearchEvent()
    }

    /**
     * With an empty query, source is passed to the view as is, after a count header is set on the
     * users group in place. Otherwise each group keeps only items whose title contains the query,
     * compared in lower case. Items without a TitleDescriptionComponent are dropped, and groups
     * left empty are removed. For example, "an" against a users group titled Anna and Bob keeps
     * only Anna, with a header built from a count of 1.
     */
    internal fun applyQuery(query: String) {
        view.setData(
            if (query.isEmpty())
                source.apply {
                    // The group with id 10 gets a header showing its item count
                    firstOrNull { data ->
                        (data.data[IdComponent::class.java] as? IdComponent)?.id == Reports.TypeUsersGroup
                    }?.let { data ->
                        (data.data[GroupComponent::class.java] as? GroupComponent)?.run {
                            // ComponentData keeps one per class, so this replaces the last header.
                            group += HeaderComponent(
                                stringProvider.getUsersGroupTitle(items.size),
                                0
                            )
                        }
                    }
                }
            else
                // Groups with id 9 are hidden while searching; the rest keep only matching items
                source.mapNotNull { data ->
                    if ((data.data[IdComponent::class.java] as? IdComponent)?.id == Reports.TypeReportsGroup) {
                        // The reports group is left out entirely during a search.
                        null
                    } else {
                        (data.data[GroupComponent::class.java] as? GroupComponent)?.items
                            ?.filter {
                                (it.data[TitleDescriptionComponent::class.java] as? TitleDescriptionComponent)
                                    ?.title?.lowercase()?.contains(query.lowercase()) ?: false
                            }
                            ?.takeIf { it.isNotEmpty() }
                            ?.let { filtered ->
                                GroupComponent(
                                    group = (data.data[GroupComponent::class.java] as GroupComponent).group,
                                    items = filtered
                                ).apply {
                                    (data.data[IdComponent::class.java] as? IdComponent)?.run {
                                        // The header count here is the filtered item count, not
                                        // the full group size.
                                        if (id == Reports.TypeUsersGroup) {
                                            group += HeaderComponent(
                                                stringProvider.getUsersGroupTitle(items.size),
                                                0
                                            )
                                        }
                                    }
                                }
                            }?.let { group ->
                                (data.data[IdComponent::class.java] as? IdComponent)
                                    ?.let { ComponentData(group, it) }
                                    ?: ComponentData(group)
                            }
                    }
                }
        )
    }

    fun onSearchInput(query: String) {
        // Stored before filtering so the query survives a menu rebuild.
        searchQuery = query
        applyQuery(query = query)
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // While offline, every click, including the filter widgets, only shows the connection
        // error.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        // These three widget arguments open a report filter. The return stops the item from also
        // being routed by type.
        when (argument) {
            "user_activity_filter_click" -> {
                onReportFilterClick("team_report_user_activity")
                return
            }

            "average_passing_filter_click" -> {
                onReportFilterClick("team_report_materials_passing")
                return
            }

            "average_score_filter_click" -> {
                onReportFilterClick("team_report_tests_average_passing")
                return
            }

        }
        // Type 1 is a manager entry, and types 2 and 0 open employee details, where 0 also marks a
        // top manager in isTopManager. A missing type id falls through to routing by report id.
        when ((item.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId) {
            1 -> showManager(item)
            2, 0 -> showEmployeeDetails(item)
            else -> (item.data[IdComponent::class.java] as? IdComponent)?.let { component ->
                val managerId = getManagerId()
                // Ids other than the listed report ids do nothing.
                when(component.id) {
                    Reports.TypeUsersActivityId -> {
                        router.startUsersActivityScreen(component.id, managerId)
                        analyticService.sendReportActivityClickEvent()
                    }
                    // The three materials ids share one report screen, which receives the id that
                    // was clicked.
                    Reports.TypeMaterialsPassingId, Reports.TypeMaterialsPassingTestsId,
                    Reports.TypeMaterialsPassingSurveysId-> {
                        router.startReportScreen(component.id, managerId)
                        analyticService.sendReportProgressLearningClickEvent()
                    }
                    Reports.TypeTestsAveragePassingId -> {
                        router.startAveragePassingScreen(component.id, managerId)
                        analyticService.sendReportTestAVGClickEvent()
                    }
                }
            }
        }
    }

    fun onMenuPrepared() {
        // An empty list also collapses any open search. In the non-empty branch only the search
        // button is shown, and the filter button is left as it is.
        if (source.isEmpty()) {
            view.collapseSearch()
            view.hideSearchButton()
            view.hideFilterButton()
        } else {
            view.showSearchButton()
            if (searchQuery.isNotEmpty()) {
                view.expandSearch()
                view.setQuery(searchQuery)
            }
        }
    }

    private fun showManager(employee: ComponentData) {
        // Entries without an IdComponent are ignored. The checks run in order: a locked entry
        // alerts first, then the user's own id, and only then is the manager's team opened.
        val employeeIdComponent = (employee.data[IdComponent::class.java] as? IdComponent) ?: return

        if (employee.data[IsLockComponent::class.java] is IsLockComponent) {
            view.showNoUsersInTeamAlert()
        } else if (employeeIdComponent.id == userStorage.user.id) {
            view.showSameTeamAlert()
        } else {
            (employee.data[ItemComponent::class.java] as? ItemComponent)?.let { item ->
                (item.get() as EmployeeListBean?)?.let { bean ->
                    analyticService.sendSubsidiaryManagerClickEvent()
                    router.startManagerTeamScreen(bean, getManagerId())
                }
            }
        }
    }

    /**
     * Screen arguments win. Without them the screen shows the signed-in user's own team.
     */
    internal fun getManagerId() = arguments?.managerId ?: userStorage.user.id

    fun reOpenMyTeam() {
        router.handleArguments(null)
    }

    private fun showEmployeeDetails(employee: ComponentData) {
        // Returns early when there is no ItemComponent or its value is null.
        val itemData = (employee.data[ItemComponent::class.java] as? ItemComponent)?.get() as EmployeeListBean? ?: return

        if (interactor.isOnline()) {
            // A top manager opens manager details, passing previusManagerId when the arguments
            // carry one and otherwise the current manager id. Both headers fill only the name and
            // lastActiveDate.
            if (isTopManager(employee)) {
                router.startManagerDetailsScreen(itemData, HeaderData(
                    itemData.name, "", "", "", null, false, null, 0, 0, 0,
                    itemData.lastActiveDate
                ), arguments?.previusManagerId ?: getManagerId())
            } else {
                analyticService.sendEmployeeOpenEvent()
                router.startEmployeeDetailsScreen(
                    employee = itemData,
                    headerData = HeaderData(
                        itemData.name, "", "", "", null, false, null, 0, 0, 0,
                        itemData.lastActiveDate
                    ),
                    managerId = getManagerId()
                )
            }
        } else {
            view.showConnectionError()
        }
    }

    override fun destroy() {
        super.destroy()
        // Filters are cleared only when some exist, so leaving the screen does not carry them
        // over.
        if (interactor.hasFilters()) {
            interactor.clearFilters()
        }
    }

    fun onBack() {
        router.back()
    }

    private fun isTopManager(employee: ComponentData) = (employee.data[TypeIdComponent::class.java] as? TypeIdComponent)?.typeId == 0

    fun onFilterClick() {
        // The check runs before the analytics call, so no click event is sent while offline.
        if (!interactor.isOnline()) {
            view.showConnectionError()
            return
        }

        analyticService.sendUserFilterClickEvent()
        router.startEmployeesFilterScreen(getManagerId())
    }

    private fun onReportFilterClick(filterName: String) {
        // The controller is seeded with the interactor's stored filter for this name before the
        // filter screen opens.
        getFilterControllerByName(filterName)?.let { controller ->
            controller.setArguments(interactor.getFilterByName(filterName))
            lastWidgetFilter = filterName
            router.startFilterScreen(controller, stringProvider.getReportFilterTitleText()) }
    }

    /**
     * The names returned here match the three strings used in onComponentClick. Any other name
     * gives null, which turns filter clicks and the re-run in showed into no-ops.
     */
    private fun getFilterControllerByName(filterName: String): FilterController<ComponentData>? {
        return when (filterName) {
            "team_report_tests_average_passing" -> filterControllers.averageScoreFilterController
            "team_report_materials_passing" -> filterControllers.averagePassingFilterController
            "team_report_user_activity" -> filterControllers.userActivityFilterController
            else -> null
        }
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)

        // Only filter results send an event, chosen by the last widget filter name.
        if (arguments is FilterResultArguments) {
            lastWidgetFilter?.let { filterName ->
                when (filterName) {
                    "team_report_tests_average_passing" -> analyticService.sendReportAvgScoreFilterEvent()
                    "team_report_materials_passing" -> analyticService.sendReportProgressFilterEvent()
                    "team_report_user_activity" -> analyticService.sendReportActivityFilterEvent()
                }
            }
        }
    }
}
