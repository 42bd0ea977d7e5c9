/*
 * Drives the list screen of one employee's learning materials. Each show or refresh checks
 * connectivity, restores or saves the filter selection through the interactor, fetches the
 * materials and hands them to the view. Filter state lives in filterController, whose arguments
 * hold options for four filters. Module options are set aside during each load and appended after
 * the interactor rebuilds the rest. isFilterChanged links the filter screen to the next load. A
 * tap on an item is routed by its type string to a detail screen or a message.
 */
package com.elberex.myteam.screens.employee_materials

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNonClickableComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TitleComponent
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

class EmployeeMaterialsPresenter :
    ListPresenter<MyTeamAndroidRouter,
            EmployeeMaterialsView,
            EmployeeMaterialsInteractor,
            EmployeeMaterialsArg>(),
    OnComponentClickListener {

    /**
     * Filled from the Id and Title components of the last successful load. It stays null when
     * either of them is absent.
     */
    internal var user: UserInfo? = null
    /**
     * Set after opening the filter screen or clearing filters. The next loadMaterials reads it and
     * resets it.
     */
    internal var isFilterChanged = false

    /**
     * Kept as a field because, besides being registered in filterController, it is applied
     * directly to the loaded items.
     */
    internal val moduleComponentFilter = ModuleComponentFilter(MyTeamFilterConstants.myTeamContentTypes)

    internal val filterController: FilterController<ComponentData> = FilterController<ComponentData>().apply {
        addFilter(RequiredComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        addFilter(DeadlineStatusComponentFilter(MyTeamFilterConstants.myTeamContentTypes))
        addFilter(SortComponentFilter())
        addFilter(moduleComponentFilter)
    }

    private val analyticService = BaseApp.getApplication().assembly.getInstance(MyTeamAnalyticService::class.java)

    override fun setArguments(arguments: EmployeeMaterialsArg?) {
        super.setArguments(arguments)
        arguments?.run {
            // Preselects a module option from the screen arguments; setLastFilter does nothing
            // without a moduleId.
            setLastFilter(this.filter, this.moduleId)
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        // This is only a first title. A successful load replaces it with the loaded user's name,
        // or with an empty string when no user info comes back.
        view.setTitle(arguments?.userName ?: "")
    }

    override fun showed() {
        super.showed()
        loadMaterials()
    }

    private fun loadMaterials() {
        if (interactor.isOnline) {
            runCoroutine<ComponentData> {
                execute {
                    // Module options are captured before arguments is reassigned below from the
                    // interactor's options. For example, a ModuleOption for module 5 of "tests" is
                    // appended back after the rebuild.
                    val moduleOptions = filterController.arguments.mapNotNull { it as? ModuleComponentFilter.ModuleOption }
                    // When filters are unchanged, the stored ones are read. After the filter
                    // screen or a clear, the current arguments are saved instead and the flag is
                    // reset, so later loads read again.
                    val filters = if (!isFilterChanged) {
                        interactor.getFilters()
                    } else {
                        isFilterChanged = false
                        interactor.saveFilter(filterController.arguments)
                    }
                    filterController.arguments = interactor.getFilterOptions(filters?.value) + moduleOptions
                    interactor.getMaterials(arguments.userId, arguments.managerId)
                }
                onStart {
                    view.showPlaceholder()
                }
                onCompleted {
                    view.hidePlaceholder()
                }
                onError {
                    view.showConnectionError()
                }
                onSuccess { data, _ ->
                    user =
                        (data.data[IdComponent::class.java] as? IdComponent)?.let { id ->
                            (data.data[TitleComponent::class.java] as? TitleComponent)?.let { title ->
                                UserInfo(id.id, title.title)
                            }
                        }
                    // This overrides the title from the arguments, even with an empty string when
                    // user is null.
                    view.setTitle(user?.name ?: "")
                    (data.data[ListComponent::class.java] as? ListComponent)?.let { items ->
                        onFilterChanged(moduleComponentFilter.apply(items.items, filterController.arguments))
                    }

                    if (interactor.isAchievementsEnabled) {
                        view.showRewardButton()
                    } else {
                        view.hideRewardFab()
                    }
                }
            }
        } else {
            view.showConnectionError()
        }
    }

    override fun onRefresh() {
        loadMaterials()
    }

    fun onFabClick() {
        when {
            interactor.isOnline -> router.startFabsScreen(arguments.userId, arguments.managerId)
            else -> view.showConnectionError()
        }
    }

    internal fun onFilterChanged(items: List<ComponentData>) {
        if (filterController.hasFilters()) {
            view.setFilterActive()
        } else {
            view.setFilterNormal()
        }
        view.setItems(interactor.splitByStatus(items))
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (!interactor.isOnline) {
            view.showConnectionError()
            return
        }

        // Items that lack a type or an id are ignored without any feedback.
        val type = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: return
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        // An item counts as started unless it carries IsNonClickableComponent. This gates only
        // interviews and tests; learning programs open either way.
        val started = !item.contains(IsNonClickableComponent)
        // Type strings not listed here fall through with no action.
        when (type) {
            "interviews" -> {
                val title = (item.data[TitleComponent::class.java] as? TitleComponent)?.title ?: ""
                // A missing timestamp is passed on as 0.
                val complete = (item.data[TimestampComponent::class.java] as? TimestampComponent)?.timeMs ?: 0L
                when {
                    started -> router.startSurveyAnswersScreen(
                        arguments.userName,
                        title,
                        complete,
                        id,
                        arguments.userId,
                        arguments.managerId
                    )
                    else -> view.showCannotShowInterviewDetailsToast()
                }
            }
            "tests" -> when {
                started -> router.startTestAnswersScreen(
                    id,
                    type,
                    arguments.userId,
                    arguments.managerId
                )
                else -> view.showNotStartedTestToast()
            }
            "learning_programs" -> router.startLearningProgramDetailsScreen(
                arguments.userName,
                arguments.userId,
                arguments.managerId,
                id
            )
            "events" -> {
                view.showNotShowEventDetailsMessage()
                return
            }
        }
    }

    fun onFilterClick() {
        router.startFilterScreen(filterController)
        // The flag makes the next loadMaterials save the chosen filters instead of reading the
        // stored ones.
        isFilterChanged = true
    }

    // Replaces the module option of the filter with the one for the given result type and module.
    private fun setLastFilter(filter: ResultType?, moduleId: Int?) {
        moduleId ?: return
        // Maps the result type to the content-type string used by item types and module options.
        // For example, ResultType.Test with moduleId 7 yields ModuleOption("", 7, "tests"). Other
        // result types leave the filter unchanged.
        val type = when (filter) {
            ResultType.LearningPrograms -> "learning_programs"
            ResultType.Test -> "tests"
            ResultType.Survey -> "interviews"
            ResultType.Events -> "events"
            else -> null
        }

        if (type != null) {
            val modifiedFilters = filterController.arguments.toMutableList()
            modifiedFilters.removeAll(EmployeeMaterialsPresenterSetLastFilterClosure1x1x1)
            modifiedFilters.add(ModuleComponentFilter.ModuleOption("", moduleId, type))

            filterController.arguments = modifiedFilters
        }
    }

    fun onClearFilterClick() {
        // Clearing also sets the flag, so the reload saves the empty selection. Module options are
        // dropped as well, because moduleOptions is collected from the now empty arguments.
        filterController.arguments = emptyList()
        isFilterChanged = true
        loadMaterials()
    }

    override fun setResultArguments(arguments: ResultScreenArguments?) {
        super.setResultArguments(arguments)
        // Only filter results are reported to analytics; any other result arguments go to super
        // alone.
        when (arguments) {
            is FilterResultArguments -> analyticService.sendFilterEmployeeMaterialsChanged()
        }
    }

    /**
     * Holds the id and display name read from the loaded data.
     */
    class UserInfo(val id: Int, val name: String)

}
