/*
 * Builds the profile screen for one team member from a single employee-details request, and
 * provides helpers for favourites, group paths and a stored materials filter. getWidgets fetches
 * the employee, stores it in employeeInfo, and turns the results, badges, form answers, contacts
 * and groups into two widget lists plus a profile header. getGroupPath reads the stored
 * employeeInfo, so it can only run after getWidgets has completed; otherwise the lateinit property
 * throws. The filter read by getFilters marks each result row through isEmptyByFilter, and
 * saveFilter writes under the same fixed name.
 */
package com.elberex.myteam.screens.employee_details

import com.elberex.commonresources.data.api.Image
import com.elberex.core.toBoolean
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorDescComponent
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.PointsComponent
import com.elberex.core.data.ProfileKeys
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.api.KeyValue
import com.elberex.core.data.user.Chief
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.VerificationFieldsOrderProvider
import com.elberex.core.providers.filter.FilterOption
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.screens.rewards_cmn.RevokedRewardsRepository
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.myteamEmployeeFavorite
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.widgetListOf
import com.elberex.myteam.MyTeamContextService
import com.elberex.myteam.R
import com.elberex.myteam.data.FilterDataOptionsConverter
import com.elberex.myteam.data.FilterRepository
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsDto
import com.elberex.myteam.services.dtos.filter.FilterDataDto
import com.elberex.myteam.services.dtos.filter.UserFilterDto
import javax.inject.Inject

/**
 * Two ConfigurationManager parameters are taken: manager is only handed to the base class, while
 * configurationManager is kept as an internal property.
 */
class MyTeamMainInteractor @Inject constructor(
    private val myTeamApiService: MyTeamApiService,
    private val contextInteractor: MyTeamContextService,
    manager: ConfigurationManager,
    private val profileKeys: ProfileKeys,
    private val colorProvider: ColorProvider,
    internal val configurationManager: ConfigurationManager,
    private val errorDescProvider: ErrorDescProvider,
) : BaseProfileMainInteractor(manager) {
    /**
     * These dependencies are pulled from the application assembly while the object is being
     * constructed, so the application and its assembly must already be set up when this interactor
     * is created.
     */
    private val stringProvider: MyTeamStringProvider =
        BaseApp.getApplication().getAssembly().getInstance()
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider =
        BaseApp.getApplication().getAssembly().getInstance()
    private val revokedRewardsRepository: RevokedRewardsRepository =
        BaseApp.getApplication().getAssembly().getInstance()
    private val verificationFieldsOrderProvider: VerificationFieldsOrderProvider =
        BaseApp.getApplication().getAssembly().getInstance()
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().getAssembly().getInstance()

    /**
     * Resolved on first access through the closure passed to lazy; getFilters and saveFilter are
     * the first readers.
     */
    private val filterRepository: FilterRepository by lazy(MyTeamMainInteractorSpecialInlinedLazyInjectClosure())

    private val filterConverter: FilterDataOptionsConverter by lazy(MyTeamMainInteractorSpecialInlinedLazyInjectClosure2())

    /**
     * Being a getter, this asks contextInteractor again on every read instead of caching a value.
     */
    override val isOnline get() = contextInteractor.isOnline()

    /**
     * Assigned by getWidgets on each load and read by getGroupPath, which needs it to be set
     * first.
     */
    lateinit var employeeInfo: EmployeeDetailsDto

    /**
     * Widgets added to expandableWidgets become progressWidgets and those in nonExpandableWidgets
     * become dataWidgets. If the API call throws, the exception propagates before employeeInfo is
     * assigned.
     */
    override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
        val employee = myTeamApiService.getInfoEmployee(id, managerId).success
        employeeInfo = employee
        // Overall results paired with the employee's chief, set only when results are present
        var results: Pair<ProfileResultsWidgetDataItem, Chief>? = null

        val expandableWidgets = mutableListOf<Widget>()
        val nonExpandableWidgets = mutableListOf<Widget>()

        //region Widget results

        employee.results?.also { resultsRaw ->
            if (resultsRaw.isNotEmpty()) {
                // For "events" rows the participated count stands in for success, while every
                // other type uses success; for example, tests with success 3 plus events with
                // participated 2 give successAmount 5.
                val successAmount = resultsRaw.sumOf { resultData ->
                    if (resultData.type == "events") {
                        resultData.amount.participated
                    } else {
                        resultData.amount.success
                    }
                }
                val failedAmount = resultsRaw.sumOf { resultData -> resultData.amount.fail }
                val notStartedAmount = resultsRaw.sumOf { resultData -> resultData.amount.notStarted }
                val amountAll = Amount(
                    success = successAmount,
                    fail = failedAmount,
                    notStarted = notStartedAmount,
                )

                val totalAmount = ResultData(
                    type = "all",
                    moduleId = -1,
                    moduleName = "",
                    amount = amountAll
                )

                // Inside run, amount and showTotalCount refer to totalAmount's own members.
                totalAmount.run {
                    // Converting to Float before dividing avoids integer division, and toInt
                    // truncates, so 2 successes out of 3 give 66; when both values are 0, the
                    // division is NaN and toInt yields 0.
                    val totalPercent = (amount.success / amount.total.toFloat() * 100).toInt()
                    showTotalCount = false
                    results = ProfileResultsWidgetDataItem(
                        total = totalPercent,
                        totalCount = amount.total
                    ) to employee.profile.chief
                }

                // Every row hides its total count and gets isEmptyByFilter from the stored filter;
                // getFilters is called once per row.
                resultsRaw.onEach {
                    it.showTotalCount = false

                    val filter = getFilters()
                    it.isEmptyByFilter = isEmptyByFilter(it, filter?.value)
                }

                if (resultsRaw.size > 1) {
                    // sortWith reorders resultsRaw in place, so the list held inside employeeInfo
                    // is reordered as well.
                    resultsRaw.sortWith(MyTeamMainInteractorClosure(this))
                }

                val resultsTotal: List<ResultData> = listOf(totalAmount) + resultsRaw

                // The results widget lists the aggregate row first and then the sorted module
                // rows.
                expandableWidgets.add(
                    Widget(
                        7,
                        stringProvider.getResultsWidgetTitle(),
                        1,
                        "results",
                        data = WidgetList(
                            resultsTotal
                        )
                    )
                )
            } else {
                // A present but empty results list still yields a results widget with one all-zero
                // aggregate row. When results is null, no results widget is added and the profile
                // header's item stays null.
                expandableWidgets.add(
                    Widget(
                        7,
                        stringProvider.getResultsWidgetTitle(),
                        1,
                        "results",
                        data = WidgetList(
                            listOf(
                                ResultData(
                                    type = "all",
                                    moduleId = -1,
                                    moduleName = "",
                                    amount = Amount(
                                        success = 0,
                                        fail = 0,
                                        notStarted = 0
                                    )
                                )
                            )
                        )
                    )
                )
            }
        }

        //endregion

        // region Widget achievements

        val associateCategories = LinkedHashMap<Int, Int>()
        // associateCategories sums awarded scores per category id, and filteredCategories
        // collects, in first-seen order, the ids of categories that any badge refers to.
        val filteredCategories = LinkedHashSet<Int>()
        // Every badge becomes a Reward whose category name is empty when no category matches. This
        // runs before the awarded filter, so categories of unawarded badges also enter
        // filteredCategories.
        employee.badges?.map { reward ->

            var category: Category? = null
            employee.categories?.firstOrNull {
                it.id == reward.categoryId
            }?.let { filteredCategory ->
                category = filteredCategory
                filteredCategories.add(reward.categoryId)
            }

            Reward(
                dto = reward,
                categoryName = category?.name ?: ""
            )
        }?.run {
            // isNew is cleared on every reward, and only rewards that arrive marked as awarded go
            // on to become badge components.
            val awardedCategories = this
                .onEach {
                    it.isNew = false
                }
                .filter { it.isAwarded }
                .map { reward ->
                    reward.isAwarded =
                        reward.isAwarded && !revokedRewardsRepository.hasKey(reward.assignmentId ?: 0)
                    // For example, two awarded badges in category 5 worth 10 and 15 set
                    // associateCategories[5] to 25.
                    if (reward.isAwarded) associateCategories[(reward.categoryId)] =
                        (associateCategories[reward.categoryId] ?: 0) + reward.scores


                    ComponentData().apply {
                        plusAssign(IdComponent(reward.assignmentId ?: 0))

                        if (reward.isNew) {
                            plusAssign(IsNewComponent)
                        }

                        if (!reward.comment.isNullOrEmpty()) {
                            plusAssign(HasCommentComponent)
                        }

                        if (!reward.isAwarded) {
                            plusAssign(IsLockComponent)
                        }

                        val rewardIcon = (reward.icon).let { apiFile ->
                            Image(apiFile).apply {
                                medium = reward.icon
                            }
                        }
                        plusAssign(ImageComponent(rewardIcon))
                        plusAssign(ImageErrorDescComponent(errorDescProvider.materialStub))

                        val scores = reward.scores
                        // The scores are shown signed: 10 becomes "+10", while 0 stays "0" and -5
                        // stays "-5".
                        plusAssign(
                            TitleDescriptionComponent(
                                title = if (scores > 0) "+$scores" else scores.toString(),
                                description = reward.name,
                                // The badge view colours the points with this colour resource.
                                descriptionColor = if (reward.isAwarded) {
                                    R.color.highEmphasis
                                } else {
                                    R.color.disabled
                                }
                            )
                        )
                        plusAssign(ItemComponent(reward))

                        // Each badge is labelled with its category only when the badges span more
                        // than one category; otherwise it is flagged to hide the category.
                        if (filteredCategories.isNotEmpty() && filteredCategories.size > 1) {
                            plusAssign(CategoryComponent(category = reward.categoryName))
                        } else {
                            reward.hideCategory = true
                        }
                    }
                }

            // Category rows keep the order of employee.categories, limited to ids referenced by
            // badges, and show the summed awarded points, or 0 when none were counted.
            val categories = employee.categories?.filter { category ->
                category.id in filteredCategories
            }?.map { category ->
                ComponentData().apply {
                    plusAssign(IdComponent(category.id))
                    plusAssign(PointsComponent(associateCategories[(category.id)] ?: 0))
                    plusAssign(CategoryComponent(category = category.name ?: ""))
                    plusAssign(ItemComponent(category))
                }
            } ?: emptyList()

            // The rewards widget is added when at least one badge arrived awarded, even if all of
            // them were later locked as revoked; with null badges, no widget is added.
            if (awardedCategories.isNotEmpty()) {
                expandableWidgets.add(
                    Widget(
                        13,
                        stringProvider.getRewardsWidgetTitle(),
                        2,
                        "badge",
                        data = RewardDataComponent(
                            categoriesData = categories,
                            badgesData = awardedCategories,
                        )
                    )
                )
            }
        }

        //endregion Widget achievements

        //region Widget contacts

        val isEmailEmpty = employee.profile.email.isNullOrEmpty()
        val isPhoneEmpty = employee.profile.phone.isNullOrEmpty()
        // The forms widget appears only for a non-empty answer list, with rows sorted by the given
        // comparator and mapped to name/answer pairs.
        employee.profile.formAnswers?.let {
            if (it.isNotEmpty()) {
                nonExpandableWidgets.add(
                    Widget(
                        4,
                        profileKeys.forms,
                        0,
                        "",
                        data = widgetListOf(*it.sortedWith(MyTeamMainInteractorGetWidgetsInlinedSortedByClosure())
                            .map { formAnswer ->
                                KeyValue(formAnswer.name, formAnswer.answer)
                            }.toTypedArray())
                    )
                )
            }
        }
        // The contacts widget is always added. Its rows follow the order from
        // verificationFieldsOrderProvider, entries other than "phone" and "email" are dropped, and
        // a repeated entry gives a repeated row. A missing value is replaced by a placeholder text
        // and an "empty" row type.
        nonExpandableWidgets.add(
            Widget(
                1,
                profileKeys.contacts,
                0,
                "",
                data = widgetListOf(
                    *verificationFieldsOrderProvider.get().mapNotNull {
                        when (it) {
                            "phone" -> KeyValue(
                                profileKeys.phone,
                                if (isPhoneEmpty) profileKeys.emptyPhone else employee.profile.phone,
                                if (isPhoneEmpty) KeyValue.typePhoneEmpty else KeyValue.typePhone
                            )
                            "email" -> {
                                KeyValue(
                                    profileKeys.email,
                                    if (isEmailEmpty) profileKeys.emptyEmail else employee.profile.email,
                                    if (isEmailEmpty) KeyValue.typeEmailEmpty else KeyValue.typeEmail
                                )
                            }
                            else -> null
                        }

                    }.toTypedArray()
                )
            )
        )

        //endregion Widget contacts

        //region Widget groups
        if (employee.profile.groups.isNotEmpty()) {
            // One row per group pairs the group's name with its lastGroup name, with null names
            // shown as empty, and carries the group id.
            nonExpandableWidgets.add(
                Widget(
                    2,
                    profileKeys.groups,
                    0,
                    "",
                    data = widgetListOf(*employee.profile.groups.map {
                        KeyValue(
                            it.name ?: "",
                            it.lastGroup.name ?: "",
                            KeyValue.typeGroup,
                            it.id
                        )
                    }.toTypedArray())
                )
            )
        }
        //endregion Widget groups

        return TabsWidgets(
            progressWidgets = expandableWidgets,
            dataWidgets = nonExpandableWidgets,
            profile = ProfileWidgetData(
                id = employee.profile.id,
                name = employee.profile.firstname,
                lastName = employee.profile.lastname,
                avatar = employee.profile.avatar,
                lastActive = employee.profile.lastActive,
                item = results,
                isFavorite = employee.isFavorite
            )
        )
    }

    /**
     * A null filter never hides a row. isPeriod is true only for a non-empty deadline that does
     * not contain "without_deadline". For example, with isRequired true and a null deadline, tests
     * and interviews count as empty but events do not; any other type is never empty.
     */
    private fun isEmptyByFilter(resultData: ResultData, filters: FilterDataDto?): Boolean {
        if (filters == null) return false
        val isRequired = filters.isRequired.toBoolean()
        val deadline = filters.deadline?.takeIf { it.isNotEmpty() }
        val isPeriod = deadline?.contains("without_deadline") == false
        return when (resultData.type) {
            "tests" -> isRequired || isPeriod
            "interviews" -> isRequired || isPeriod
            "events" -> isPeriod
            else -> false
        }
    }

    /**
     * The availability is checked again on each call, not stored.
     */
    fun isAchievementsEnabled() =
        moduleAvailabilityProvider.isModuleAvailable("achievements")

    /**
     * All arguments are passed unchanged into a single favourite update; employeeInfo and its
     * isFavorite flag are not touched.
     */
    suspend fun setIsFavorite(
        id: Int,
        name: String?,
        image: Image?,
        chiefEmail: String?,
        chiefName: String?,
        isDirectSubordinate: Boolean,
        isFavorite: Boolean,
    ) {
        favoritesService.updateFavorite(
            myteamEmployeeFavorite(
                id,
                name,
                image,
                chiefEmail,
                chiefName,
                isDirectSubordinate,
                isFavorite,
            )
        )
    }

    /**
     * This walks the child chain below the group whose id matches parentId. Intermediate names are
     * appended after " / " and the last node's name is returned separately. For example, A → B → C
     * gives ("A / B / ", "C"). An unknown parentId gives two empty strings, and a group with no
     * child gives its own name and "".
     */
    fun getGroupPath(parentId: Int): Pair<String, String> {
        val parent = employeeInfo.profile.groups.firstOrNull { it.id == parentId }
        var child = parent?.child
        var path = parent?.name ?: ""
        var childName = ""
        while (child != null) {
            path += " / "
            if (child.child != null) {
                path += child.name
            } else {
                childName = child.name ?: ""
            }
            child = child.child
        }
        return path to childName
    }

    /**
     * The conversion is left entirely to filterConverter, including how a null filter is handled.
     */
    fun getFilterOptions(filter: FilterDataDto?): List<FilterOption> {
        return filterConverter.getFilterOptions(filter)
    }

    fun getFilters(): UserFilterDto? {
        // getFilters and saveFilter use the same key, so a filter saved here is the one read back
        // for the result rows.
        return filterRepository.getByName("team_user_materials")
    }

    /**
     * The options are converted into filter data first, and the value the repository returns for
     * the stored filter is passed back to the caller.
     */
    suspend fun saveFilter(arguments: List<FilterOption>): UserFilterDto? {
        return filterRepository.addFilter(
            "team_user_materials",
            filterConverter.getFilterData(arguments)
        )
    }

}
