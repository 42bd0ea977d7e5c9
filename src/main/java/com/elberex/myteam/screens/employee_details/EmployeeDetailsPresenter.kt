/*
 * Presenter for the screen that shows another employee's profile. getWidgets loads filter options
 * and profile widgets on the IO dispatcher, then pushes rating, progress, profile data, name,
 * avatar, favorite state, filter state and last activity to the view on the main dispatcher. After
 * the screen is shown, the presenter listens on the team event bus and reloads when user info
 * changes. Widget, favorite, fab and filter clicks go to the router or view. The filter controller
 * built in init is shared with the filter screen.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.MyTeamEventBus
import com.elberex.core.events.UpdateUserInfo
import com.elberex.core.providers.filter.FilterController
import com.elberex.core.providers.filter.components.DeadlineStatusComponentFilter
import com.elberex.core.providers.filter.components.RequiredComponentFilter
import com.elberex.core.screens.filter.FilterResultArguments
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.MyTeamAnalyticService
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.myteam.MyTeamFilterConstants
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import com.elberex.screens.ResultScreenArguments
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Shared services go to the base profile presenter; only the network provider and team event bus
 * are kept here for this presenter's own use.
 */
class EmployeeDetailsPresenter @Inject constructor(
    private val networkStateProvider: NetworkStateProvider,
    private val teamEventBus: MyTeamEventBus,
    eventBus: AppEventBus,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticManager,
    userStorage: UserStorage,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher
) : BaseProfileMainPresenter<MyTeamAndroidRouter, MyTeamMainInteractor, EmployeeDetailsArgument, EmployeeDetailsPresenter, EmployeeDetailsView>(
    moduleAvailabilityProvider,
    moduleDescriptionProvider,
    tracker,
    userStorage,
    eventBus,
    phoneCallAppLauncher,
    emailAppLauncher
), AppEventListener, CoroutineScope {

    /**
     * Seeded from the loaded profile in getWidgets and flipped locally by onFavoriteClick, so the
     * icon can change before the background call completes.
     */
    internal var isFavorite: Boolean = false
    /**
     * Set by getWidgets; onFavoriteClick does nothing while this is still null.
     */
    private var employeeProfile: ProfileWidgetData? = null
    /**
     * Set only when the profile item is a Pair whose second element is a Chief; onFavoriteClick
     * also does nothing while this is null.
     */
    private var employeeManager: Chief? = null
    /**
     * Set to true when the filter screen is opened; nothing in this presenter resets it.
     */
    internal var isFilterChanged: Boolean = false
    internal val filterController: FilterController<ComponentData>

    /**
     * The getter builds a new Job on every access, so each launch gets its own parent job rather
     * than sharing one.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val analyticService: MyTeamAnalyticService

    /**
     * The controller gets the required and deadline-status filters, both limited to the team
     * content types, before any filter options are loaded into it.
     */
    init {
        val controller = FilterController<ComponentData>()
        controller.addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        controller.addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        filterController = controller
        analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)
    }

    override fun viewCreated() {
        super.viewCreated()
        // The rating stays hidden until getWidgets decides between rating, materials or the empty
        // state.
        view.hideRating()
    }

    override fun showed() {
        super.showed()
        // Registering here lets onEvent trigger a refresh when an UpdateUserInfo event arrives.
        teamEventBus.addListener(this)
    }

    /**
     * A null arguments object or a null flag both give false.
     */
    fun isFabEnabled(): Boolean {
        return arguments?.enableRewardsActions == true
    }

    override fun getWidgets(id: Int, managerId: Int) {
        launch(coroutineContext) {
            try {
                // The filter DTO may be null; in that case getFilterOptions receives a null value.
                val filterDto: UserFilterDto? = withContext(
                    Dispatchers.IO,
                    EmployeeDetailsPresenterGetWidgetsFilterClosure1x1(this@EmployeeDetailsPresenter)
                )
                // Storing the options on the controller means the filter screen, opened later with
                // this same controller, shows them.
                filterController.arguments = interactor.getFilterOptions(filterDto?.value)
                val widgets: TabsWidgets = withContext(
                    Dispatchers.IO,
                    EmployeeDetailsPresenterGetWidgetsWidgetsClosure1x1(this@EmployeeDetailsPresenter, id, managerId)
                )
                view.hideEmptyView()
                // The fab needs both the achievements module and the rewards flag from the
                // arguments.
                if (interactor.isAchievementsEnabled() && isFabEnabled()) {
                    view.showFab()
                }
                employeeProfile = widgets.profile
                val isFav = employeeProfile?.isFavorite
                // A missing favorite value counts as not favorite.
                isFavorite = isFav?.toBoolean() ?: false
                // Only a Pair item carries data here: its first element is the rating candidate
                // and its second may be the manager. Any other item type gives a null rating.
                val rating = when (val data = widgets.profile.item) {
                    is Pair<*, *> -> {
                        if (data.second is Chief) {
                            employeeManager = data.second as Chief
                        }
                        data.first
                    }
                    else -> null
                }

                // A rating item shows place and points, a results item shows percent and count,
                // and null or any other type falls back to the empty rating.
                when (rating) {
                    is ProfileRatingWidgetDataItem -> {
                        view.showRating(widgets.profile.id, rating.place, rating.points)
                    }
                    is ProfileResultsWidgetDataItem -> {
                        view.showMaterials(
                            rating.percent,
                            rating.count
                        )
                    }
                    else -> {
                        view.showEmptyRating()
                    }
                }
                view.showProgress(widgets.progressWidgets)
                view.showProfileData(widgets.dataWidgets)
                view.setUserName(widgets.profile.name, widgets.profile.lastName)
                view.setUserAvatar(widgets.profile.avatar)

                if (widgets.profile.isFavorite.toBoolean()) {
                    view.setIsFavoriteActive()
                } else {
                    view.setIsFavoriteInactive()
                }

                val currentUserId = userStorage.user.id
                // The favorite bar appears only when the managerId in the arguments equals the
                // current user's id; a null managerId hides it.
                when (arguments?.managerId) {
                    currentUserId -> view.showFavoriteBar()
                    else -> view.hideFavoriteBar()
                }

                when {
                    // A default filter shows the normal filter icon; anything else shows the
                    // active one.
                    filterDto?.isDefault.toBoolean() ->
                        view.setFilterNormal()
                    else ->
                        view.setFilterActive()
                }

                val lastActiveAt = widgets.profile.lastActive
                // A lastActive of zero or less is treated as unknown, so the label is hidden.
                if (lastActiveAt > 0){
                    view.setLastActive(lastActiveAt)
                } else {
                    view.hideLastActive()
                }

            } catch (e: Throwable) {
                view.hideFab()
                view.showEmptyView()
            }

            // These steps sit outside the try block, so the placeholder and refresh spinner are
            // cleared after both success and failure.
            view.hidePlaceholder()
            view.hideRefreshing()
        }
    }

    override fun refresh() {
        // When online, the employee's widgets are reloaded with the argument managerId, or the
        // current user's id if it is null; null arguments skip the reload. When offline, the
        // spinner is stopped and an error is shown.
        if (networkStateProvider.isConnected()) {
            arguments?.let {
                val userId = it.employee.id
                getWidgets(userId, arguments?.managerId ?: userStorage.user.id)
            }
        } else {
            view.hideRefreshing()
            view.showConnectionError()
            view.hideFab()
        }
    }

    /**
     * Always false, because this screen shows another employee.
     */
    override fun isCurrentUser(): Boolean {
        return false
    }

    fun onFabClick() {
        router.startFabsScreen(arguments.employee.id, arguments.managerId)
    }

    /**
     * Any event other than UpdateUserInfo is ignored.
     */
    override fun onEvent(event: AppEvent?) {
        if (event is UpdateUserInfo) {
            refresh()
        }
    }

    override fun onWidgetClick(
            type: String,
            id: Int?,
            arg: Any?,
            callback: Function1<Any?, Unit>?
    ) {
        // Only "badge" and "results" are handled. For a badge, an arg with an id is cast to
        // Category and opens category details. An arg without an id is cast to Reward and shown in
        // place. A null arg opens the full rewards list. A wrong arg type makes the cast throw.
        when (type) {
            "badge" -> {
                if (arg != null) {
                    if (id != null) {
                        router.startRewardsCategoryDetailsScreen(
                            arg as Category,
                            arguments.employee.id, true,
                            arguments.managerId
                        )

                    } else {
                        view.showRewardDetails(arg as Reward)
                    }
                } else {
                    router.startRewardsScreen(arguments.employee.id, true, arguments.managerId)
                }
            }
            "results" -> {
                // Results navigation needs the interactor to be online; otherwise only a
                // connection error is shown.
                if (interactor.isOnline) {
                    if (arg != null) {
                        val result = (arg as ResultData)

                        // For example, "tests" maps to Test; any unlisted type maps to None and
                        // still opens the materials screen.
                        val resultType = when (result.type) {
                            "learning_programs" -> ResultType.LearningPrograms
                            "events" -> ResultType.Events
                            "tests" -> ResultType.Test
                            "interviews" -> ResultType.Survey
                            else -> ResultType.None
                        }
                        router.startEmployeeMaterialsScreen(
                            arguments.employee, resultType,
                            result.moduleId, arguments.managerId
                        )
                    } else
                        router.startEmployeeMaterialsScreen(
                            arguments.employee,
                            ResultType.None, null,
                            arguments.managerId
                        )
                } else
                    view.showConnectionError()
            }
        }
    }

    fun showRewardDetails(reward: Reward) {
        router.startRewardDetailsScreen(reward, -1, arguments.employee.id, arguments.managerId)
    }

    fun onFavoriteClick() {
        // Nothing happens until getWidgets has stored both the profile and the manager.
        val currentEmployee = employeeProfile ?: return
        val currentManager = employeeManager ?: return
        // The flag and icon change before the background call; the analytics event is sent only
        // when the employee is added.
        isFavorite = !isFavorite
        if (isFavorite) {
            view.showFavoriteAddedMessage()
            view.setIsFavoriteActive()
            analyticService.sendAddEmployeeToFavoriteEvent()
        } else {
            view.showFavoriteRemovedMessage()
            view.setIsFavoriteInactive()
        }
        launch(coroutineContext) {
            withContext(
                Dispatchers.IO,
                EmployeeDetailsPresenterOnFavoriteClickClosure1x1(this@EmployeeDetailsPresenter, currentEmployee, currentManager)
            )
        }
    }

    override fun onGroupClick(parentId: Int?) {
        // A null parentId does nothing.
        parentId ?: return
        val path = interactor.getGroupPath(parentId)
        view.showOnGroupClickDialog(path)
    }

    fun onFilterClick() {
        // The same controller instance is passed on, so the filter screen works on the options
        // loaded in getWidgets.
        router.startFilterScreen(filterController)
        isFilterChanged = true
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        // Analytics are sent only for results coming back from the filter screen; the base class
        // handles all results.
        if (arguments is FilterResultArguments) {
            analyticService.sendFilterEmployeeMaterialsChanged()
        }
    }
}
