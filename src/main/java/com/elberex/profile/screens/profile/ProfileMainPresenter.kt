/*
 * Drives the current user's profile dashboard. It loads tab widgets through the interactor on IO
 * coroutines and falls back to locally stored offline or empty widgets when loading fails, then
 * pushes the result into the view. While the screen is shown, the presenter is registered as a
 * full-sync listener, and a finished sync triggers another refresh. Widget clicks are dispatched
 * by a type string to router screens, with module ids resolved from the configuration manager and
 * analytics actions sent along the way. Like toggles go through RxJava and their disposables are
 * handed to addDisposable, while the unread messages count follows IsNewChanged events.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.data.HasMaterialsComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder.InfoPair
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.repository.runCoroutine
import com.elberex.core.toBoolean
import com.elberex.core.toInt
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Only mainThread and fullSyncService are kept as fields here; the other constructor dependencies
 * go straight to BaseProfileMainPresenter, which exposes them as tracker, userStorage, appEventBus
 * and moduleAvailabilityProvider.
 */
class ProfileMainPresenter @Inject constructor(
    @MainThread private val mainThread: Scheduler,
    private val fullSyncService: FullSyncService,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticManager,
    userStorage: UserStorage,
    appEventBus: AppEventBus,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher,
) : BaseProfileMainPresenter<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments, ProfileMainPresenter, UserProfileMainView>(
    moduleAvailabilityProvider,
    moduleDescriptionProvider,
    tracker,
    userStorage,
    appEventBus,
    phoneCallAppLauncher,
    emailAppLauncher
), FullSyncListener, CoroutineScope {

    /**
     * The getter runs on every read, so each launch(coroutineContext) below gets its own fresh Job
     * on the main dispatcher rather than a shared parent job.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Holds the last TabsWidgets produced by getWidgets, whether remote or local fallback; it
     * stays null until the first load completes, and the badge click branch searches it later to
     * strip the new flag from a badge.
     */
    var widgets: TabsWidgets? = null

    /**
     * Resolved eagerly from the application assembly when the presenter is constructed, so the
     * application assembly must already be able to supply ProfileAnalyticService at that point.
     */
    private val analyticTracker: ProfileAnalyticService =
        BaseApp.getApplication().getAssembly()
                .getInstance(ProfileAnalyticService::class.java)
    /**
     * Resolved from the assembly on first use instead of at construction; every module id lookup
     * in the click handlers goes through this instance.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().getAssembly()
                .getInstance(ConfigurationManager::class.java)
    }

    /**
     * Favorite item types that need a network connection; clicking one of these while offline
     * shows a toast instead of navigating, while types not listed here open even when offline.
     */
    private val onlineFavoriteWidgetModules =
        arrayListOf("shop_product", "task", "discover", "team")
    /**
     * Computed once on first read and cached; it is null when no "messages" support module
     * configuration exists.
     */
    private val messagesModuleId: Int? by lazy {
        configurationManager.getSupportModuleConfiguration("messages")?.id
    }

    /**
     * Only IsNewChanged events whose moduleId equals the messages module id refresh the unread
     * count; all other events are ignored.
     */
    override fun onEvent(event: AppEvent) {
        if (event is CoreEvents.IsNewChanged) {
            if (event.moduleId == messagesModuleId) updateMessagesCount()
        }
    }

    /**
     * The rating block is hidden up front and only shown again by getWidgets once a rating item
     * arrives. If the screen arguments name a profile tab, that tab is opened immediately.
     */
    override fun viewCreated() {
        super.viewCreated()

        getView()
                .hideRating()

        arguments?.profileTab?.let {
            getView().showTab(it.value)
        }
    }

    /**
     * Registering here and removing in hided means sync callbacks reach this presenter only while
     * the screen is visible.
     */
    override fun showed() {
        super.showed()
        fullSyncService.addListener(this)
        tracker.sendAction("dashboard_section_open")
        getView().invalidateOptionsMenu()

        // The messages count is only queried when the messages module is available.
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
    }

    /**
     * Reloads the dashboard, first refreshing the messages count if that module is available.
     */
    override fun refresh() {
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
        // When the sync service reports statistics, loading is left to a full sync, whose
        // onSyncFinished calls back into refresh. Otherwise widgets are requested directly for the
        // current user, with -1 passed as managerId.
        val statistics = fullSyncService.hasStatistics
        if (statistics) {
            fullSyncService.sync(this)
        } else {
            getWidgets(userStorage.user.id, -1)
        }
    }

    /**
     * Reads the count synchronously from the interactor on the calling thread and hands it
     * straight to the view.
     */
    private fun updateMessagesCount() {
        view.setNewMessagesCount(interactor.getMessagesCount())
    }

    /**
     * Does nothing when no "messages" support module configuration exists; otherwise it opens
     * messages with that configuration's id.
     */
    fun onMessagesClick() {
        configurationManager.getSupportModuleConfiguration("messages")?.let {
            router.startMessages(it.id)
        }
    }

    /**
     * Loads the widgets on Dispatchers.IO and then updates the UI on the main dispatcher. Every
     * outcome, whether success, HTTP failure or any other error, ends with widgets holding some
     * value and the same UI update path running.
     */
    override fun getWidgets(id: Int, managerId: Int) {
        launch(coroutineContext) {
            try {
                // The interactor call runs on IO; the result is assigned back on the main
                // dispatcher.
                widgets = withContext(Dispatchers.IO) {
                    interactor.getWidgets(id, managerId)
                }
                when {
                    // An empty progress list is treated as a failure so it reaches the catch
                    // block. For example, a response with progressWidgets = [] throws here and
                    // ends in the TYPE_EMPTY fallback. A null progress list does not throw,
                    // because null isEmpty() == true evaluates to false.
                    widgets?.progressWidgets?.isEmpty() == true -> throw IllegalStateException("empty progress widget list")
                }
            } catch (error: Throwable) {
                error.printStackTrace()
                // HttpException means the server could not be reached or answered with an error,
                // so the user gets a no-network toast and the TYPE_OFFLINE local widgets. Any
                // other throwable, including the empty-list exception above, loads the TYPE_EMPTY
                // local widgets without a toast.
                when (error) {
                    is HttpException -> {
                        view.showNoNetworkToast()
                        widgets = withContext(Dispatchers.IO) {
                            interactor.getLocalWidgets(OfflineWidget.TYPE_OFFLINE)
                        }
                    }
                    else -> {
                        widgets = withContext(Dispatchers.IO) {
                            interactor.getLocalWidgets(OfflineWidget.TYPE_EMPTY)
                        }
                    }
                }
            }

            // Runs after either path, so error, placeholder and refreshing indicators are cleared
            // once some widgets exist.
            view.hideErrorMessage()

            // Null widget lists are replaced by empty lists, so the view always receives a list.
            val widgetData = widgets?.progressWidgets ?: emptyList()
            view.showProgress(widgetData)
            view.showProfileData(widgets?.dataWidgets ?: emptyList())

            // The runtime type of the profile item decides the header: a rating item shows place
            // and points for the requested user id, a results item shows material percent and
            // count, and anything else, including null, shows an empty rating.
            when (val profileWidget = widgets?.profile?.item) {
                is ProfileRatingWidgetDataItem -> {
                    view.showRating(
                        id,
                        profileWidget.place,
                        profileWidget.points
                    )
                }
                is ProfileResultsWidgetDataItem -> {
                    view.showMaterials(profileWidget.percent, profileWidget.count, true)
                }
                else -> {
                    view.showEmptyRating()
                }
            }

            // Name and avatar are only set when some widgets were loaded; with null widgets the
            // previous values stay on screen.
            widgets?.let { widgets ->
                view.setUserName(widgets.profile.name, widgets.profile.lastName)
                view.setUserAvatar(widgets.profile.avatar)
            }

            view.hidePlaceholder()
            view.hideRefreshing()

            // Fired after every completed load, whether remote or fallback, so other screens learn
            // the profile may have changed.
            appEventBus.fireEventOnUiThread(CoreEvents.ProfileChanged())
        }
    }

    /**
     * Counterpart of the addListener call in showed; after this, sync results no longer reach the
     * view.
     */
    override fun hided() {
        super.hided()
        fullSyncService.removeListener(this)
    }

    /**
     * A finished sync clears any sync error and runs refresh, which checks hasStatistics again to
     * decide between syncing and loading widgets directly.
     */
    override fun onSyncFinished() {
        view.hideSyncError()
        refresh()
    }

    /**
     * A sync that was not needed only clears the error banner and does not reload widgets.
     */
    override fun onSyncNotNeeded() {
        view.hideSyncError()
    }

    /**
     * onSyncFailed and onSyncError both lead to the same sync error display.
     */
    override fun onSyncFailed() {
        view.showSyncError()
    }

    override fun onSyncError() {
        view.showSyncError()
    }

    /**
     * Returns true unconditionally, since this presenter serves the signed-in user's own profile.
     */
    override fun isCurrentUser(): Boolean {
        return true
    }

    /**
     * Dispatches a widget click by its type string. Within each type, whether id and arg are null
     * separates a click on the widget header or name from a click on an item, and arg's concrete
     * class depends on the type. Types not listed are ignored.
     */
    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((data: Any?) -> Unit)?) {
        when (type) {
            "results" -> {
                // When the results module is unavailable, the click is dropped silently.
                if (!moduleAvailabilityProvider.isModuleAvailable(
                        "results"
                    )
                ) {
                    return
                }
                if (arg != null) {
                    // An item click carries ResultData, and the cast throws if arg has another
                    // class. Its type string is mapped to a ResultType, for example "tests" gives
                    // ResultType.Test and an unrecognised value gives ResultType.None, and the
                    // item's moduleId is passed along.
                    arg as ResultData
                    tracker.sendAction("dashboard_results_widget_btn")
                    configurationManager.getSupportModuleConfiguration("results")?.let { moduleConfig ->
                        getRouter().startResultsScreen(
                            moduleConfig.id, when (arg.type) {
                                "interviews" -> ResultType.Survey
                                "events" -> ResultType.Events
                                "tests" -> ResultType.Test
                                "learning_programs" -> ResultType.LearningPrograms
                                else -> ResultType.None
                            }, arg.moduleId
                        )
                    }
                } else {
                    // A header click opens results with no preselected type.
                    tracker.sendAction("dashboard_results_name_btn")
                    configurationManager.getSupportModuleConfiguration("results")?.let { moduleConfig ->
                        getRouter().startResultsScreen(moduleConfig.id, ResultType.None)
                    }
                }
            }
            "favorites" -> {
                // A FavoriteClickArguments arg goes to clickOnFavorite after triggering the view.
                if (arg is FavoriteClickArguments) {
                    view.trigger()
                    clickOnFavorite(arg, callback)
                } else if (id == null) {
                    if (arg == null) {
                        analyticTracker.sendStartFavoriteListFromWidgetNameEvent()
                    } else {
                        analyticTracker.sendStartFavoriteScreenFromProfileBtnEvent()
                    }
                    getRouter().startFavoritesScreen()
                } else {
                    (arg as? ComponentData)?.let {
                        // The material type is read from the TypeStringComponent in the item's
                        // component map and is null when that component is missing.
                        val type = (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type

                        // For example, a "task" favorite while offline only shows a toast, whereas
                        // a "learning_program" favorite proceeds offline because it is not in
                        // onlineFavoriteWidgetModules.
                        if (type in onlineFavoriteWidgetModules && !interactor.isOnline) {
                            view.showNoNetworkToast()
                        } else {
                            // The analytics event is sent before any id lookup, so it is recorded
                            // even when a lookup below returns early or the type matches no
                            // branch.
                            analyticTracker.sendStartFavoriteMaterialFromWidgetEvent()
                            when (type) {
                                "learning_program" -> {
                                    // Each ?: return here leaves onWidgetClick entirely, so a
                                    // missing component or module configuration makes the click a
                                    // silent no-op.
                                    val moduleComponent =
                                        (it.data[ModuleComponent::class.java] as? ModuleComponent)
                                            ?.moduleId
                                            ?: return
                                    getRouter().startLearningProgramScreen(moduleComponent, id)
                                }
                                "info" -> {
                                    // An info material needs both its parent id from the item and
                                    // the "infos" support module id.
                                    val parentId =
                                        (it.data[ParentIdComponent::class.java] as? ParentIdComponent)?.id
                                                ?: return
                                    val moduleId =
                                        configurationManager
                                            .getSupportModuleConfiguration("infos")?.id
                                                ?: return
                                    getRouter().startInfoMaterialScreen(moduleId, parentId, id)
                                }
                                "test" -> {
                                    // "test", "interview" and "competency_test" favorites all
                                    // resolve their module id from the "evaluations" configuration
                                    // but open different screens.
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                                ?: return
                                    getRouter().startTestScreen(moduleId, id)
                                }
                                "event" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("events")?.id
                                                ?: return
                                    getRouter().startEventScreen(moduleId, id)
                                }
                                "task" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("tasks")?.id
                                                ?: return
                                    getRouter().startTaskScreen(moduleId, id)
                                }
                                "discover" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("discovers")?.id
                                                ?: return
                                    getRouter().startDiscoverScreen(moduleId, id)
                                }
                                "interview" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                                ?: return
                                    getRouter().startSurveyScreen(moduleId, id)
                                }
                                "team" -> {
                                    // Team favorites open the employee screen asynchronously
                                    // through startEmployeeScreen, which loads employees first.
                                    startEmployeeScreen(id)
                                }
                                "shop_product" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("shop")?.id
                                                ?: return
                                    getRouter().startGiftShopScreen(moduleId, id)
                                }
                                "info_category" -> {
                                    val moduleId =
                                        configurationManager.getSupportModuleConfiguration("infos")?.id
                                                ?: return
                                    getRouter().startInfoCategoryScreen(moduleId, id)
                                }
                                "competency_test" -> {
                                    val moduleId = configurationManager
                                        .getSupportModuleConfiguration("evaluations")?.id ?: return
                                    getRouter().startCompetenciesScreen(moduleId, id)
                                }
                            }
                        }
                    }
                }
            }
            "learning_program" -> {
                // An item click needs both id and a ComponentData arg; any other arg class does
                // nothing.
                if (id != null && arg != null) {
                    (arg as? ComponentData)?.let {
                        // While offline, a program opens only if its data contains
                        // HasMaterialsComponent. A program with no module id still sends the
                        // analytics action but does not navigate.
                        if (!it.contains(HasMaterialsComponent) && !interactor.isOnline) {
                            view.showNoNetworkToast()
                        } else {
                            tracker.sendAction("dashboard_lj_view_btn")
                            val moduleId =
                                (it.data[ModuleComponent::class.java] as? ModuleComponent)?.moduleId
                            if (moduleId != null) {
                                getRouter().startLearningProgramScreen(moduleId, id)
                            }
                        }
                    }
                } else {
                    // A header click opens the learning programs list when its module
                    // configuration exists.
                    tracker.sendAction("dashboard_lj_name_btn")
                    configurationManager.getSupportModuleConfiguration("learning_programs")?.let { moduleConfig ->
                        getRouter().startLearningProgramsScreen(moduleConfig.id)
                    }
                }
            }
            "month_focus" -> {
                // A null arg opens the month focus details. Otherwise arg must be PairData, and
                // the "learning_program", "info" and "discover" branches further cast it to
                // InfoPair.
                if (arg == null) {
                    getRouter().startMonthFocusDetailsScreen()
                } else {
                    when ((arg as PairData).monthFocus) {
                        "learning_program" -> {
                            // A learning program opens with the module id taken from the
                            // InfoPair's component data and needs a non-null id.
                            if (id == null) return
                            val moduleId =
                                ((arg as InfoPair).actualData.data[ModuleComponent::class.java] as? ModuleComponent)
                                    ?.moduleId
                            if (moduleId != null) {
                                getRouter().startLearningProgramScreen(moduleId, id)
                            }
                        }
                        "test" -> {
                            // The analytics action is sent before the id check, so it is counted
                            // even when id is null.
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            if (id == null) return
                            val moduleId =
                                configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                        ?: return
                            getRouter().startTestScreen(moduleId, id)
                        }
                        "info" -> {
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            // The info branch needs the material id and module component from the
                            // InfoPair data and returns early if either is missing.
                            if (arg is InfoPair) {
                                val materialId =
                                    (arg as InfoPair).actualData.data[IdComponent::class.java] as? IdComponent
                                            ?: return
                                val moduleConfigId =
                                    (arg as InfoPair).actualData.data[ModuleComponent::class.java] as? ModuleComponent
                                            ?: return
                                // When a link-use token component is present, the material id and
                                // token go into runCoroutine with the execute and onSuccess steps,
                                // instead of opening the info screen directly.
                                if ((arg as InfoPair).actualData.data[LinkUseTokenComponent::class.java] is LinkUseTokenComponent) {
                                    ((arg as InfoPair).actualData.data[LinkUseTokenComponent::class.java] as? LinkUseTokenComponent)
                                            ?.let { linkToken ->
                                                runCoroutine<String> {
                                                    execute(ProfileMainPresenterOnWidgetClickClosure20x1x1(this@ProfileMainPresenter, materialId.id, linkToken))
                                                    onSuccess(ProfileMainPresenterOnWidgetClickClosure20x1x2(this@ProfileMainPresenter))
                                                }
                                            }
                                } else {
                                    // Without a token, a parent id is required, and the module
                                    // configuration is looked up by the item's own moduleId rather
                                    // than by a support module name.
                                    val parentId = (arg as InfoPair).actualData.data[ParentIdComponent::class.java] as? ParentIdComponent
                                            ?: return
                                    configurationManager.getModuleConfiguration(moduleConfigId.moduleId)
                                        ?.let { moduleConfig ->
                                            getRouter().startInfoMaterialScreen(
                                                moduleConfig.id,
                                                parentId.id,
                                                materialId.id
                                            )
                                        }
                                }
                            }
                        }
                        "discover" -> {
                            // A null id means a like toggle, which needs the id, module and like
                            // components, otherwise nothing happens. If the current flag reads as
                            // not liked, liked becomes true and the count rises by one, for
                            // example 5 likes becomes 6.
                            if (id == null) {
                                val actualData = (arg as InfoPair).actualData
                                val discoverId = actualData.data[IdComponent::class.java] as? IdComponent
                                        ?: return
                                val moduleConfigId = actualData.data[ModuleComponent::class.java] as? ModuleComponent
                                        ?: return
                                val like = actualData.data[LikeComponent::class.java] as? LikeComponent
                                        ?: return
                                val liked = !like.liked.toBoolean()
                                val newLike = like.likes + if (liked) 1 else -1
                                // The server request is sent first, but its success callback only
                                // refreshes the item again; the local change below is applied
                                // without waiting for the response.
                                sendLike(discoverId.id, liked.toInt()) {
                                    (arg as InfoPair).refresh(actualData)
                                }
                                // The new LikeComponent replaces the old one in the item's data,
                                // and the item is refreshed at once.
                                actualData
                                    .plusAssign(LikeComponent(liked.toInt(), newLike))
                                (arg as InfoPair).refresh(actualData)
                            } else {
                                // A non-null id marks the item as viewed locally and then opens
                                // it. For example, not viewed with 10 views becomes viewed with 11
                                // before navigating.
                                val actualData = (arg as InfoPair).actualData
                                val discoverId = actualData.data[IdComponent::class.java] as? IdComponent
                                        ?: return
                                val moduleConfigId = actualData.data[ModuleComponent::class.java] as? ModuleComponent
                                        ?: return
                                val views = actualData.data[ViewsComponent::class.java] as? ViewsComponent
                                        ?: return
                                val viewed = !views.viewed.toBoolean()
                                val newViews = views.views + if (viewed) 1 else -1
                                actualData.plusAssign(
                                    ViewsComponent(
                                        viewed.toInt(),
                                        newViews
                                    )
                                )
                                (arg as InfoPair).refresh(actualData)
                                // The discover screen is opened with the configuration found by
                                // the item's moduleId, not with the "discovers" support module.
                                configurationManager.getModuleConfiguration(moduleConfigId.moduleId)?.let {
                                    getRouter().startDiscoverScreen(it.id, discoverId.id)
                                }
                            }
                        }
                        "interview" -> {
                            // Surveys from month focus use the "evaluations" module, like tests.
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            if (id == null) return
                            val moduleId =
                                configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                        ?: return
                            getRouter().startSurveyScreen(moduleId, id)
                        }
                    }
                }
            }
            "rating" -> {
                // With an id the rating details open, otherwise the full rating; both need the
                // "achievements" module configuration.
                if (id != null) {
                    val moduleId =
                        configurationManager.getSupportModuleConfiguration("achievements")?.id
                                ?: return
                    getRouter().startRatingDetailsScreen(moduleId, id)
                } else {
                    val moduleId =
                        configurationManager.getSupportModuleConfiguration("achievements")?.id
                                ?: return
                    getRouter().startRatingScreen(moduleId)
                }
            }
            "discover" -> {
                // A DiscoverPair arg toggles the like in place between 0 and 1 and adjusts the
                // count, for example liked 0 with 3 likes becomes liked 1 with 4. The pair is only
                // refreshed after sendLike succeeds, and on failure the view shows the error.
                if (arg != null) {
                    val actualData = arg as DiscoverPair
                    val discover = actualData.discover
                    if (discover.liked == 0) {
                        discover.liked = 1
                        discover.likes = discover.likes + 1
                    } else {
                        discover.liked = 0
                        discover.likes = discover.likes - 1
                    }
                    sendLike(discover.id, discover.liked) {
                        actualData
                            .refresh(discover)
                    }
                } else if (id != null) {
                    tracker.sendAction("dashboard_discover_view_btn")
                    configurationManager.getSupportModuleConfiguration("discovers")?.let {
                        getRouter().startDiscoverScreen(it.id, id)
                    }
                } else {
                    tracker.sendAction("dashboard_discover_name_btn")
                    configurationManager.getSupportModuleConfiguration("discovers")?.let {
                        getRouter().startDiscoverMainScreen(it.id)
                    }
                }
            }
            "team" -> {
                // An id opens that employee through the asynchronous employee lookup; a null id
                // opens the team screen.
                if (id != null) {
                    tracker.sendAction("dashboard_myteam_employee_btn")
                    startEmployeeScreen(id)
                } else {
                    tracker.sendAction("dashboard_myteam_name_btn")
                    configurationManager.getSupportModuleConfiguration("team")?.let {
                        getRouter().startMyTeamScreen(it.id)
                    }
                }
            }
            "continue_learning" -> {
                // The analytics action is sent before the id and arg checks, so it is counted even
                // when nothing opens.
                tracker.sendAction("dashboard_continue_course_btn")
                // Only "learning_program" items have a screen to open.
                val programId = id ?: return
                if (arg == null) return
                // A non-null arg must be ContinueData, and the cast throws otherwise.
                val data = arg as ContinueData
                if (data.type == "learning_program") {
                    getRouter().startLearningProgramScreen(data.moduleId, programId)
                }
            }
            "kpi" -> {
                // The analytics action comes after the navigation attempt and is sent even when no
                // "results" configuration exists.
                configurationManager.getSupportModuleConfiguration("results")?.let { config ->
                    getRouter().startResultsKpiScreen(config.id)
                }
                tracker.sendAction("dashboard_kpi_btn")
            }
            "test" -> {
                // An id opens a single test and a null id opens the tests module; both branches
                // return silently without an "evaluations" configuration.
                if (id != null) {
                    tracker.sendAction("dashboard_tests_view_btn")
                    val moduleId =
                        configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                ?: return
                    getRouter().startTestScreen(moduleId, id)
                } else {
                    tracker.sendAction("dashboard_tests_name_btn")
                    val moduleId =
                        configurationManager.getSupportModuleConfiguration("evaluations")?.id
                                ?: return
                    getRouter().startTestsModule(moduleId)
                }
            }
            "entities_with_passing_date" -> {
                // A null id opens the deadline content list, using the widget's name and its data
                // as a list of ComponentData. An id with a ComponentData arg opens the item, but
                // only the "learning_program" type does anything, and only when both material id
                // and module component are present.
                if (id == null) {
                    (arg as? Widget)?.let {
                        getRouter().startDeadlineContentScreen(it.name, it.data as List<ComponentData>)
                    }
                } else {
                    val data = (arg as? ComponentData) ?: return
                    val type = (data.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                            ?: return
                    val materialId = (data.data[IdComponent::class.java] as? IdComponent)?.id
                    val moduleId = (data.data[ModuleComponent::class.java] as? ModuleComponent)
                    when (type) {
                        "learning_program" -> {
                            if (materialId != null && moduleId != null) {
                                getRouter().startLearningProgramScreen(moduleId.moduleId, materialId)
                            }
                        }
                    }
                }
            }
            "info" -> {
                // Opens the user info screen with no argument checks.
                router.startInfoUserScreen()
            }
            "personal_data" -> {
                // An id means opening personal data, which requires the interactor to report
                // online; a null id opens the thanks screen instead.
                if (id != null) {
                    if (interactor.isOnline) {
                        tracker.sendAction("personaldata_view_profile_btn")
                        router.startPersonalDataScreen()
                    } else {
                        view.showToastErrorOffline()
                    }
                } else {
                    router.startPersonalDataThanksScreen()
                }
            }
            "badge" -> {
                // A null arg opens all rewards, a non-null id means arg is a Category, and
                // otherwise arg is a Reward.
                when {
                    arg == null -> getRouter().startProfileRewardsScreen()
                    id != null -> {
                        arg as Category
                        getRouter().startRewardsCategoryDetailsScreen(arg)
                    }
                    else -> {
                        // The reward is marked not new locally and reported to the interactor
                        // before the availability check, so both outcomes clear the new flag.
                        arg as Reward
                        arg.isNew = false
                        interactor.sendRewardIsNew(arg)
                        when {
                            // An available reward invokes the callback with false and opens its
                            // details for the current user id.
                            arg.isAvailable -> {
                                callback?.invoke(false)
                                getRouter().startRewardDetailsScreen(
                                    arg,
                                    false,
                                    0,
                                    null,
                                    userStorage.user.id
                                )
                            }
                            else -> {
                                // An unavailable reward shows a message and then searches the
                                // cached badge widgets for the badge whose IdComponent matches the
                                // reward's assignmentId. IsNewComponent is removed from that
                                // badge, and the list is redrawn.
                                view.showUnavailableReward()

                                (widgets?.progressWidgets?.filter { it.type == "badge" }
                                        ?.map { it.data } as List<RewardDataComponent>).flatMap { it.badgesData }
                                        .find { (it.data[IdComponent::class.java] as? IdComponent)?.id == arg.assignmentId }
                                        ?.minusAssign(IsNewComponent)

                                view.notifyDataSetChanged()
                            }
                        }
                    }
                }
            }
            "settings" -> {
                getRouter().startProfileSettingsScreen()
            }
            "downloads" -> {
                getRouter().startDownloadsScreen()
            }
        }
    }

    /**
     * Acts only when the click targeted the favorites control and the item has a type string. The
     * work runs in a main-dispatcher coroutine through a closure that receives the callback, this
     * presenter, the arguments and the type.
     */
    private fun clickOnFavorite(arg: FavoriteClickArguments, callback: ((data: Any?) -> Unit)?) {
        if (arg.clickOn == "favorites") {
            val type = (arg.actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                    ?: return
            launch(coroutineContext) {
                ProfileMainPresenterClickOnFavoriteClosure(callback, this@ProfileMainPresenter, arg, type).invoke(this)
            }
        }
    }

    /**
     * Sends the like on Schedulers.io and handles the result on mainThread. onSuccess runs only
     * when no throwable arrives, and errors are shown by the view.
     */
    private fun sendLike(discoverId: Int, liked: Int, onSuccess: () -> Unit) {
        val disposable =
            interactor
                .sendLike(
                    LikeDto(
                        discoverId,
                        liked
                    )
                )
                .subscribeOn(Schedulers.io())
                .observeOn(mainThread)
                .subscribe { _, throwable: Throwable? ->

                    if (throwable != null) {
                        view.showError(throwable)
                    } else {
                        onSuccess.invoke()
                    }
                }
        // The subscription is passed to addDisposable so it is managed together with the
        // presenter's other subscriptions.
        addDisposable(disposable)
    }

    /**
     * Starts a sync without passing a listener; results still arrive through the listener
     * registered in showed while the screen is visible.
     */
    fun onSyncClick() {
        fullSyncService.sync()
    }

    /**
     * The placeholder shown here is hidden at the end of getWidgets when that load path runs.
     */
    fun onRefreshClick() {
        view.showPlaceholder()
        refresh()
    }

    /**
     * Loads the employee list on IO through a closure bound to this presenter and looks for a
     * matching id. If no employee matches, the screen still opens with a null argument. Without a
     * "team" configuration it returns without navigating, and any thrown error is shown by the
     * view.
     */
    private fun startEmployeeScreen(employeeId: Int) {
        launch(coroutineContext) {
            try {
                val employees = withContext(Dispatchers.IO, ProfileMainPresenterStartEmployeeScreenEmployeeClosure1x1(this@ProfileMainPresenter))
                val employee = employees.find { it.id == employeeId }
                val argument = if (employee != null) {
                    // The argument is built for the current user id, with a header made from the
                    // employee's name and last active date.
                    EmployeeDetailsArgument(
                        employee,
                        HeaderData(employee.name, employee.lastActiveDate),
                        userStorage.user.id,
                        true
                    )
                } else null
                val moduleId =
                    configurationManager.getSupportModuleConfiguration("team")?.id
                            ?: return@launch
                getRouter().startEmployeeScreen(moduleId, argument)
            } catch (error: Throwable) {
                view.showError(error)
            }
        }
    }
}
