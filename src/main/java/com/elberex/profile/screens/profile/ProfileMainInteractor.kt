/*
 * Gathers the widgets for the profile screen, either from the server profile response or, when
 * offline or when the server layout ends up empty, from local database providers. getWidgets
 * fetches the profile and stores the user. It converts each widget's raw data into component lists
 * through mappers, drops the widgets it cannot show, and builds the header ProfileWidgetData.
 * getLocalWidgets assembles favorites, an offline marker, locally computed statistics, tests and
 * learning programs instead. Both paths share getStatistics, createProfileResultItem and
 * getDataWidgets, and read module availability from configurationManager and
 * moduleAvailabilityProvider, while the remaining public methods forward likes, favorites, reward
 * flags, info views and links to their services.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.interview_statistic.InterviewStatistic
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.db.tests.Test
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.tests.process.TestSettingsProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.commonresources.data.api.Image
import com.elberex.core.SystemExt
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
import com.elberex.core.data.Reward
import com.elberex.core.data.TitleDescriptionComponent
import com.elberex.core.data.attestation.AttestationItemDTO
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.common.KpiSettings
import com.elberex.core.data.db.ProfileDataProvider
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.module.ModuleSettingsParser
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.providers.AdaptationLinkProvider
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.ErrorDescProvider
import com.elberex.core.providers.RewardsIsNewProvider
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainInteractor
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.FavoriteBeanToWidgetDtoMapper
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.ProfileStringsProvider
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.TabsWidgets
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteOfflineBean
import com.elberex.core.services.synchronization.EmptyUpdateListener
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.view.results_widget.Amount
import com.elberex.core.view.results_widget.DeadlineContentData
import com.elberex.core.view.results_widget.FavoritesData
import com.elberex.core.view.results_widget.LearningProgramData
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.MonthFocusData
import com.elberex.core.view.results_widget.OfflineWidget
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ProfileWidgetData
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.TestData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.core.view.results_widget.WidgetListComponentData
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.local.InfoMaterialViewDate
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.learningprograms.LearningProgramHelper
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.services.repo.LearningProgramMapper
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService

import javax.inject.Inject

/**
 * The `manager` parameter is only handed to BaseProfileMainInteractor, while a
 * ConfigurationManager is also kept as configurationManager for this class's own module lookups.
 * Several further collaborators are not constructor parameters but are resolved from the
 * application assembly in property initializers at the bottom of the class.
 */
class ProfileMainInteractor @Inject constructor(
    private val profileApi: ProfileApiService,
    private val userStorage: UserStorage,
    private val myTeamApiService: MyTeamApiService,
    private val isNewProvider: RewardsIsNewProvider,
    private val rewardsSyncService: RewardsSyncService,
    private val colorProvider: ColorProvider,
    private val contextInteractor: IProfileInteractorContextService,
    manager: ConfigurationManager,
    private val attestationSynchronizationService: AttestationSynchronizationService,
    private val errorDescProvider: ErrorDescProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    private val testLevelProvider: TestLevelProvider,
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val stringProvider: ProfileStringsProvider,
    private val testProvider: TestProvider,
    private val interviewProvider: InterviewProvider,
    private val testStatisticProvider: TestStatisticProvider,
    private val interviewStatisticProvider: InterviewStatisticProvider,
    internal val configurationManager: ConfigurationManager,
    private val profileDataProvider: ProfileDataProvider,
    private val linkProvider: AdaptationLinkProvider,
    private val infoCompoundProvider: InfoCompoundProvider,
    private val testSettingsProvider: TestSettingsProvider,
) : BaseProfileMainInteractor(manager) {

    /**
     * Evaluated on every read through contextInteractor; nothing is cached here.
     */
    override val isOnline: Boolean
        get() = contextInteractor.isOnline()

    /**
     * Passes the manager id straight to the team API and returns whatever that suspend call
     * yields.
     */
    suspend fun getEmployeeDetailArgs(managerId: Int) =
        myTeamApiService.getEmployees(managerId)

    /**
     * Forwards the like unchanged to the profile API; no local state is touched.
     */
    fun sendLike(likeDTO: LikeDto) = profileApi.sendLike(likeDTO)

    /**
     * Resolved on first access through the lazy closure; only getStatistics reads it, for the
     * results widget title.
     */
    private val moduleDescriptionFactory: ModuleDescriptionProvider by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure())

    /**
     * Builds the online profile tab. Widget ids collected in widgetIdsToRemove are removed at the
     * end. If nothing remains, it falls back to the local widgets with reason TYPE_EMPTY.
     */
    override suspend fun getWidgets(id: Int, managerId: Int): TabsWidgets {
        // Evaluation sync is requested before the profile request and only when the "evaluations"
        // module is available; the listener is an EmptyUpdateListener, so nothing here reacts to
        // its progress.
        if (moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            attestationSynchronizationService.sync(EmptyUpdateListener())
        }
        // The success payload is read directly; everything below assumes it carries both the
        // profile and the widget list.
        val profileWidgets = profileApi.getProfile().success
        // ids of widgets that are dropped from the result
        val widgetIdsToRemove: ArrayList<Int> = arrayListOf()
        // The stored user is replaced with the server profile, but groups are carried over from
        // the user stored before. userType 1 maps to BOSS and any other value to USER; verified 1
        // becomes true and any other value false.
        userStorage.saveUser(
            User(
                profileWidgets.profile.id,
                profileWidgets.profile.login,
                profileWidgets.profile.firstname,
                profileWidgets.profile.lastname,
                profileWidgets.profile.email,
                profileWidgets.profile.phone,
                profileWidgets.profile.avatar,
                userStorage.user.groups,
                if (profileWidgets.profile.userType == 1) User.Role.BOSS else User.Role.USER,
                profileWidgets.profile.verified == 1,
                profileWidgets.profile.allowSkipMaterial,
                profileWidgets.profile.chief,
            )
        )

        // A mutable copy so ids can be removed in one pass at the end; the Widget objects
        // themselves are shared with the response and their data is reassigned in place below.
        val widgets = profileWidgets.widgets.toMutableList()
        // Each known raw data type is replaced by a WidgetListComponentData built by its mapper;
        // widgets of any other data type keep the data the server sent.
        widgets.forEach { widget ->
            when (val data = widget.data) {
                is MonthFocusData -> {
                    // Month focus entries are mapped one by one with the lazily resolved
                    // monthFocusWidgetMapper.
                    widget.data = WidgetListComponentData(data.map {
                        return@map monthFocusWidgetMapper.map(it)
                    })
                }

                is FavoritesData -> {
                    widget.data =
                        WidgetListComponentData(data.favorites.map { favoriteWidgetMapper.map(it) })
                }

                is LearningProgramData -> {
                    // Programs are ordered by ProfileMainInteractorClosure8 before mapping, so the
                    // component list keeps that order.
                    widget.data =
                        WidgetListComponentData(
                            data.learningPrograms
                                .sortedWith(ProfileMainInteractorClosure8())
                                .map {
                                    return@map programWidgetMapper.map(it)
                                }
                        )
                }

                is DeadlineContentData -> {
                    // A null deadlineContent jumps to the next widget via return@forEach, leaving
                    // this widget's data as the raw DeadlineContentData instead of a component
                    // list.
                    widget.data =
                        WidgetListComponentData(
                            data.deadlineContent?.map { deadlineWidgetMapper.map(it) }
                                ?: return@forEach
                        )
                }

                else -> {}
            }
        }

        // Only the first "favorites" widget is checked; the cast relies on its data having been
        // converted in the loop above, and an empty list marks it for removal.
        widgets.firstOrNull { it.type == "favorites" }?.also {
            val favoritesWidgetListComponentData = it.data as WidgetListComponentData
            if (favoritesWidgetListComponentData.isEmpty())
                widgetIdsToRemove += it.id
        }

        // The first "kpi" widget receives the lazily parsed kpiSettings, which is null when no kpi
        // module configuration or default settings exist.
        widgets.firstOrNull { it.type == "kpi" }?.data?.let {
            val data = it as KpiInformation
            data.kpiSettings = kpiSettings
        }

        // Both references are kept for later: the rating widget feeds the header, and the results
        // widget may be removed or used for the header percentage.
        var widgetRating = widgets.firstOrNull { it.type == "rating" }
        var progressWidget = widgets.firstOrNull { it.type == "results" }
        // In the results widget, entries matched by the closure are removed, every remaining entry
        // gets showTotalCount = true, and with two or more left they are sorted by
        // ProfileMainInteractorClosure6, which receives this interactor.
        progressWidget?.getData<WidgetList<ResultData>>()?.apply {
            removeAll(
                ProfileMainInteractorGetWidgetsResultWidgetClosure2x1x1
            )
            forEach { data ->
                data.showTotalCount = true
            }
            if (size > 1) {
                sortWith(ProfileMainInteractorClosure6(this@ProfileMainInteractor))
            }
        }
        // Every "badge" widget, not only the first, is rebuilt into category headers, reward
        // components and per-category awarded point totals.
        val rewardWidgets = widgets.filter { it.type == "badge" }
        rewardWidgets.forEach { widget ->
            val parentCategories = mutableMapOf<Int, String>()
            val categoryPoints = mutableMapOf<Int, Int>()
            val rewardData = widget.data as RewardData
            val rewards = rewardData.badges
            val rewardCategories = rewards.map { it.categoryId }
            val parentComponentData = mutableListOf<ComponentData>()
            // A null categories array is treated as empty, so no headers are built and every
            // reward gets an empty category name and hideCategory = true.
            val categories = (rewardData.categories ?: arrayOf<Category>())
            for (category in categories) {
                // Only categories referenced by some reward get a header component; a null
                // category name becomes an empty string.
                if (category.id in rewardCategories) {
                    parentCategories[category.id] = category.name ?: ""
                    ComponentData().also {
                        it += IdComponent(category.id)
                        it += CategoryComponent(category.name ?: "")
                        it += ItemComponent(category)
                    }.apply(parentComponentData::add)
                }
            }
            val componentData = mutableListOf<ComponentData>()
            // Rewards are visited in ProfileMainInteractorClosure7 order, which becomes the order
            // of componentData.
            for (reward in rewards.sortedWith(ProfileMainInteractorClosure7())) {
                val categoryName = parentCategories[reward.categoryId] ?: ""
                Reward(reward, categoryName).apply {
                    // Category labels are hidden when at most one header exists; for example, all
                    // rewards in a single category give hideCategory = true.
                    hideCategory = parentComponentData.size <= 1
                }.also {
                    ComponentData().also { data ->
                        val rewardId = it.assignmentId ?: 0
                        data += IdComponent(rewardId)

                        if (it.isNew) data += IsNewComponent

                        // HasCommentComponent is added only for a non-null, non-empty comment;
                        // IsLockComponent marks rewards not yet awarded.
                        if (!it.comment.isNullOrEmpty()) data += HasCommentComponent

                        if (!it.isAwarded) data += IsLockComponent

                        val icon = it.icon
                        // The same icon value is passed to the Image constructor and also set as
                        // its medium variant.
                        data += ImageComponent(
                            Image(icon).apply {
                                medium = it.icon
                            }
                        )

                        // Every reward carries the material stub from errorDescProvider, used as
                        // its image error description.
                        data += errorDescProvider.getMaterialStub().let(::ImageErrorDescComponent)

                        // Positive scores get an explicit plus sign: 5 becomes "+5", while 0 stays
                        // "0" and -3 stays "-3".
                        val scoresText = if (it.scores > 0) "+${it.scores}" else "${it.scores}"
                        // The title colour depends on award state: high emphasis when awarded,
                        // disabled otherwise.
                        data += TitleDescriptionComponent(
                            scoresText,
                            it.name,
                            if (it.isAwarded) colorProvider.getHighEmphasisColor() else colorProvider.getDisabledColor()
                        )
                        data += ItemComponent(it)
                        // The isNotEmpty check is implied by size > 1, so the category label is
                        // added exactly when hideCategory is false.
                        if (parentComponentData.isNotEmpty() && parentComponentData.size > 1) {
                            val categoryName = parentCategories[it.categoryId] ?: ""
                            data += CategoryComponent(categoryName)
                        }
                        // Only awarded rewards count: awarded rewards of 10 and 5 plus an
                        // unawarded 7 in category 2 give categoryPoints[2] = 15.
                        if (it.isAwarded) {
                            categoryPoints[it.categoryId] =
                                (categoryPoints[it.categoryId] ?: 0) + it.scores
                        }
                    }.apply(componentData::add)
                }
            }

            // Each header reads its category id back from its IdComponent and gets a
            // PointsComponent; a category with no awarded reward shows 0.
            parentComponentData.forEach { data ->
                val categoryId = (data.data[IdComponent::class.java] as? IdComponent)?.id
                if (categoryId != null) {
                    data += PointsComponent(categoryPoints[categoryId] ?: 0)
                }
            }
            // A badge widget with no rewards is marked for removal; otherwise its data becomes
            // headers plus reward components.
            if (componentData.isNotEmpty()) {
                widget.data = RewardDataComponent(parentComponentData, componentData)
            } else {
                widgetIdsToRemove += widget.id
            }
        }

        // The rating widget is always removed from the list when present; its place and points
        // appear in the header instead.
        if (widgetRating != null) {
            widgetIdsToRemove += widgetRating.id
        }

        val personalData = profileWidgets.profile.personalData
        // The personal data widget stays only when isAvailable is 1, the status is "filling",
        // "check" or "reject", and the "personal_data" module is available; otherwise the first
        // "personal_data" widget is marked for removal.
        if (personalData.isAvailable == 1
            && (personalData.status == "filling" || personalData.status == "check" || personalData.status == "reject")
            && moduleAvailabilityProvider.isModuleAvailable("personal_data")
        ) {
        } else {
            val personalDataWidget = widgets.firstOrNull { it.type == "personal_data" }
            if (personalDataWidget != null) widgetIdsToRemove += personalDataWidget.id
        }

        // The results widget is dropped when its list is empty, which includes the case where the
        // removeAll above cleared every entry.
        if (progressWidget?.data is WidgetList<*> && (progressWidget?.data as WidgetList<*>).isEmpty()) {
            widgetIdsToRemove += progressWidget.id
        }
        // The header prefers the rating place and points, and only when the rating data is
        // RatingData.
        val profileWidget = if (widgetRating?.data != null) {
            if (widgetRating.data is RatingData) {
                ProfileRatingWidgetDataItem(
                    (widgetRating.data as RatingData).place,
                    (widgetRating.data as RatingData).points
                )
            } else null
        } else null

        val profile = profileWidgets.profile
        val profileWidgetData = ProfileWidgetData(
            profile.id,
            profile.firstname,
            profile.lastname,
            profile.avatar,
            profile.lastActive,
            profileWidget ?: (progressWidget ?: getStatistics())?.data?.let {
                createProfileResultItem(it)
            },
            null
        )
        // Removal runs only after every check, so the lookups above still saw the full list; the
        // collected ids are handed to the closure.
        widgets.removeAll(ProfileMainInteractorGetWidgetsClosure9(widgetIdsToRemove))
        // An empty server layout is treated like offline, using the local widgets with reason
        // TYPE_EMPTY.
        return if (widgets.isEmpty()) {
            getLocalWidgets(OfflineWidget.TYPE_EMPTY)
        } else {
            // getDataWidgets adds the local personal data widget and the favorites count alongside
            // the server widgets.
            TabsWidgets(widgets, getDataWidgets(), profileWidgetData)
        }
    }

    /**
     * Sums total and success over ResultData entries, skipping the types "events" and "all" and
     * any module not flagged available. The result is success / total × 100, truncated; for totals
     * 3 and 5 with successes 2 and 4, that is 6 / 8 = 75. It returns null for non-list data or a
     * zero total.
     */
    private fun createProfileResultItem(widgetData: WidgetData?): ProfileResultsWidgetDataItem? {
            // Ids of modules whose configuration marks them available; entries from other modules
            // leave the accumulator unchanged.
            val modulesIds = configurationManager.availableModules.filter { it.isAvailable }.map { it.id }
            (widgetData as? WidgetList<*>)?.filterIsInstance<ResultData>()
                ?.filter { it.type != "events" && it.type != "all" }
                ?.fold(Pair(0,0)) { acc, data ->
                    if (data.moduleId in modulesIds) {
                        Pair(acc.first + data.amount.total, acc.second + data.amount.success)
                    } else {
                        acc
                    }
                }
                .let { progressData ->
                    if ((progressData?.first ?: 0) > 0) {
                        // The division is done in floats and then truncated, so 2 of 3 gives 66
                        // rather than 0 from integer division.
                        val progress =
                            progressData?.first?.let {
                                (progressData.second / it.toFloat() * 100).toInt()
                            } ?: 0
                        // The second argument is the summed total count, not the success count.
                        return ProfileResultsWidgetDataItem(progress, progressData?.first ?: 0)
                    }
            }
        return null
    }

    /**
     * Builds the widgets backed by local storage: personal data, when allowed, is inserted at
     * index 0, and the favorites count widget is always appended.
     */
    private suspend fun getDataWidgets(): List<Widget> {
        val widgets = mutableListOf<Widget>()

        // Looks the profile up by the stored user id, so inside getWidgets it reads the user saved
        // just before.
        profileDataProvider.getObject(userStorage.user.id).also {
            val personalData = it?.personalData
            if (personalData == null || personalData.isAvailable != 1 || !moduleAvailabilityProvider.isModuleAvailable(
                    "personal_data"
                )
            ) return@also
            // Uses the fixed widget id 11 with order 1 and the stored personalData object as data.
            widgets.add(0, Widget(11, "", 1, "", data = personalData))
        }

        // The favorites service is queried on every call; nothing is cached.
        widgets.add(Widget(getFavoriteSize()))

        return widgets
    }

    private suspend fun getFavoriteSize() = favoritesService.getFavorites().size

    /**
     * Parsed on first access using the ConfigurationManager from the application assembly rather
     * than the injected one. The Gson round trip converts the kpi module's defaultSettings object
     * into KpiSettings, and the result is null when either is missing.
     */
    private val kpiSettings by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
            .getSupportModuleConfiguration("kpi")?.defaultSettings?.let {
                val parser = BaseApp.getApplication().assembly.getInstance(ModuleSettingsParser::class.java)
                parser.gson.fromJson(
                    parser.gson.toJson(it),
                    KpiSettings::class.java
                )
            }
    }

    /**
     * Groups stored programs by moduleId, labels each group with its first program's moduleName,
     * and orders groups by module configuration order, where compareValues puts a null order
     * first. Each group becomes a widget with id 9900 and type "learning_program", holding at most
     * 10 programs in ProfileMainInteractorClosure order, with order startOrder + index; two
     * modules give orders 4 and 5.
     */
    private fun getLearningProgramsWidgets(startOrder: Int = 4): List<Widget>? {
        val widgets = mutableListOf<Widget>()

        learningProgramsCompoundProvider.getLearningProgramsByIds()
            .groupBy { it.moduleId }.mapKeys { entity ->
                Pair(entity.key, entity.value.firstOrNull()?.moduleName)
            }.toList().sortedWith { a, b ->
                compareValues(
                    configurationManager.getModuleConfiguration(a.first.first)?.order,
                    configurationManager.getModuleConfiguration(b.first.first)?.order,
                )
            }.forEachIndexed { index, (key, programs) ->
                val moduleId = key.first
                val moduleTitle = key.second

                val learningProgramWidgetData = programs
                    .sortedWith(ProfileMainInteractorClosure())
                    .take(10)
                    .map(learningProgramMapper::map)

                if (learningProgramWidgetData.isNotEmpty()) {
                    widgets += Widget(
                        9900,
                        moduleTitle ?: "",
                        startOrder + index,
                        "learning_program",
                        moduleId,
                        WidgetListComponentData(learningProgramWidgetData)
                    )
                }
            }

        // Returns null rather than an empty list, which addWidgetsByModuleId accepts.
        return widgets.ifEmpty { null }
    }

    /**
     * Computes the results widget from local data: tests and interviews when "evaluations" is
     * available, and learning programs per module when "learning_programs" is available.
     */
    private fun getStatistics(order: Int = 1): Widget? {
        val resultWidgetData = WidgetList<ResultData>()
        val availableModules = configurationManager.availableModules
        val amount = Amount(0, 0, 0)

        // Availability is read from the configuration's module entries by type, not through
        // moduleAvailabilityProvider.
        if (availableModules.firstOrNull { it.type == "evaluations" }?.isAvailable == true) {
            testStatisticProvider.list
                .also { testStatistics ->
                    var passed = 0
                    var failed = 0
                    var allTests = 0
                    // A test without statistics is ignored. One with currentTurn 0 goes to the
                    // third Amount slot, a truncated score percent below percentGood counts as
                    // failed, and anything else as passed. For maxScores 20, userScores 15 and
                    // percentGood 80, the percent is 75, so it counts as failed.
                    testProvider.list.forEach { test ->
                        val testStatistic = findTest(test.id, testStatistics)
                        if (testStatistic == null) {
                        } else if (testStatistic.currentTurn == 0){
                            allTests++
                        } else if ((100f / test.maxScores * testStatistic.userScores).toInt() < testSettingsProvider.settings.merge(test.testSettings).percentGood) {
                            failed++
                        } else {
                            passed++
                        }
                    }
                    val amount = Amount(passed, failed, allTests)
                    if (amount.total > 0) {
                        val moduleConfiguration =
                            configurationManager.getSupportModuleConfiguration("evaluations")
                        // Test results carry the evaluations module's id and title, or -1 and ""
                        // when that configuration is absent.
                        resultWidgetData += ResultData(
                            "tests",
                            moduleConfiguration?.id ?: -1,
                            moduleConfiguration?.title ?: "",
                            amount
                        )
                    }
                }

            // An interview without statistics is skipped; completed interviews fill the first
            // Amount slot and unfinished ones the third, leaving the middle slot at 0.
            interviewProvider.list
                .also { interviews ->
                    val interviewStatistics = interviewStatisticProvider.list
                    var passed = 0
                    var failed = 0
                    interviews.forEach { interview ->
                        val interviewStatistic = findInterview(interview.id, interviewStatistics)
                            ?: return@forEach
                        if (interviewStatistic.completed) {
                            passed++
                        } else {
                            failed++
                        }
                    }
                    val amount = Amount(passed, 0, failed)
                    if (amount.total > 0) {
                        val moduleConfiguration =
                            configurationManager.getSupportModuleConfiguration("evaluations")
                        resultWidgetData += ResultData(
                            "interviews",
                            moduleConfiguration?.id ?: -1,
                            moduleConfiguration?.title ?: "",
                            amount
                        )
                    }
                }
        }

        if (availableModules.firstOrNull { it.type == "learning_programs" }?.isAvailable == true) {
            // For each learning program module, programs with no materials are skipped. The others
            // are counted by the status derived from their material counts: SUCCESS is good,
            // FAILURE is bad, and any other status is average.
            learningProgramsCompoundProvider.getLearningProgramsByIds()
                .groupBy { it.moduleId }
                .forEach {
                    var averageCount = 0
                    var goodCount = 0
                    var badCount = 0
                    it.value.forEach { program ->
                        val maxCount = learningProgramHelper.getMaterialsCount(program)
                        when {
                            maxCount.maxCount > 0 -> {
                                when (learningProgramHelper.getStatusByMaterialsCount(maxCount)) {
                                    StatusMaterial.SUCCESS -> goodCount++
                                    StatusMaterial.FAILURE -> badCount++
                                    else -> averageCount++
                                }
                            }
                        }
                    }

                    val amount = Amount(
                        goodCount,
                        badCount,
                        averageCount
                    )
                    if (amount.total > 0) {
                        // The group key becomes the moduleId; first() cannot fail because groupBy
                        // never yields an empty group.
                        resultWidgetData += ResultData(
                            "learning_programs",
                            it.key,
                            it.value.first().moduleName,
                            amount
                        )
                    }
                }
        }

        // Null when nothing was counted, so callers can drop the widget or fall back.
        if (resultWidgetData.isEmpty()) return null

        // Fixed id 1488 and type "results", titled from the "results" module description. Entries
        // are ordered by module configuration order when there is more than one.
        return Widget(
            1488,
            (moduleDescriptionFactory.getModuleDescription("results")?.title)
                ?: "",
            order,
            "results",
            data = resultWidgetData.apply {
                if (size > 1) {
                    sortWith { o1, o2 ->
                        return@sortWith compareValues(
                            configurationManager.getModuleConfiguration(o1.moduleId)?.order,
                            configurationManager.getModuleConfiguration(o2.moduleId)?.order
                        )
                    }
                }
            }
        )
    }

    /**
     * Linear search that returns the first statistic with a matching id, or null when none
     * matches; findInterview below does the same for interviews.
     */
    private fun findTest(id: Int, list: List<TestStatistic>): TestStatistic? {
        list.forEach { if (it.id == id) return it }
        return null
    }

    private fun findInterview(
        id: Int,
        list: List<InterviewStatistic>,
    ): InterviewStatistic? {
        list.forEach { if (it.id == id) return it }
        return null
    }

    /**
     * Builds the "test" widget from the tests of the first level that still needs work, sorted by
     * ProfileMainInteractorClosure5, with flags encoded as 0 or 1. The last flag is 1 when the
     * untruncated score percent reaches percentGood, and a missing statistic counts as a score of
     * 0. It returns null when there are no tests.
     */
    internal fun getTests(order: Int = 3): Widget? =
        testStatisticProvider.list.let { statistics ->
            val title = stringProvider.attestationWidgetTitle
            findLevelTests(statistics).asSequence()
                .sortedWith(ProfileMainInteractorClosure5())
                .map { test ->
                    val testStatistic = findTest(test.id, statistics)
                    com.elberex.core.view.results_widget.Test(
                        test.id,
                        test.name,
                        test.order,
                        if (testStatistic?.isChecking == true) 1 else 0,
                        if (test.isChecked) 1 else 0,
                        if (test.isNew) 1 else 0,
                        if (100f / test.maxScores * (testStatistic?.userScores ?: 0) < testSettingsProvider.settings.merge(test.testSettings).percentGood) 0 else 1
                    )
                }.toList().toTypedArray()
                .let { tests ->
                    Widget(
                        0,
                        title,
                        order,
                        "test",
                        data = TestData(tests)
                    )
                }.takeIf { testWidget ->
                    !(testWidget.data as TestData).tests.isEmpty()
                }
        }

    /**
     * Walks levels in listOrdered order and returns the whole test list of the first level that
     * holds a test with statistics that is either unstarted (currentTurn 0) or below its pass
     * threshold. Tests without statistics never trigger a return, and when every level qualifies
     * as passed the result is an empty list.
     */
    private fun findLevelTests(testStatistics: List<TestStatistic>): List<Test<AttestationItemDTO>> {
        testLevelProvider.listOrdered.forEach { testLevel ->
            val tests = testProvider.getListByLevelId(testLevel.id)
            tests.forEach { test ->
                val testStatistic = findTest(test.id, testStatistics) ?: return@forEach
                val percent = (100f / test.maxScores * testStatistic.userScores).toInt()
                if (testStatistic.currentTurn != 0 && percent >= testSettingsProvider.settings.merge(test.testSettings).percentGood) return@forEach
                return tests
            }
        }
        return listOf()
    }

    /**
     * Loads at most 20 favorites and converts each bean to a widget DTO and then to a component;
     * the result is null when there are none.
     */
    private suspend fun getFavorites(order: Int) =
        favoritesService.getFavorites(20).takeIf { it.isNotEmpty() }?.let {
            return@let Widget(
                0,
                stringProvider.favoritesWidgetTitle,
                order,
                "favorites",
                data = WidgetListComponentData(it.map { bean -> favoriteWidgetMapper.map(favoriteMapper.map(bean)) })
            )
        }

    /**
     * Looks up the event manager for the "messages" module id, using 0 when that module is not
     * configured; any null along the chain yields a count of 0.
     */
    fun getMessagesCount(): Int {
        return BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getEventManager(BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
                .getSupportModuleConfiguration("messages")?.id ?: 0)
            ?.getNewMaterialsCounterProvider()
            ?.get()
            ?: 0
    }

    /**
     * Marks the reward as seen by assignmentId, using 0 when it is null, and then requests a
     * rewards sync so the flag is propagated.
     */
    fun sendRewardIsNew(item: Reward) {
        isNewProvider.addId(item.assignmentId ?: 0)
        rewardsSyncService.sync(EmptyUpdateListener())
    }

    suspend fun getExternalLink(url: String, withToken: Boolean) = linkProvider.get(url, withToken)

    /**
     * Only the first statistic for the material is considered. An is-new record is written when it
     * is flagged new, and the current time in seconds is stored as the view date when none was
     * recorded (viewDate 0); nothing happens when no statistic exists.
     */
    suspend fun clearInfoIsNew(id: Int) {
        infoCompoundProvider.getMaterialStatistic(id).firstOrNull()?.let { statistic ->
            if (statistic.isNew)
                infoCompoundProvider.addMaterialStatisticIsNew(
                    InfoMaterialIsNew(id)
                )
            if (statistic.viewDate == 0) {
                infoCompoundProvider.addMaterialStatisticView(
                    InfoMaterialViewDate(id, SystemExt.currentTimeSeconds().toInt())
                )
            }
        }
    }

    /**
     * Assembles the tab from local data. Favorites come first, then the offline marker carrying
     * the reason, then results, tests and learning programs, each added only when its module is
     * available.
     */
    suspend fun getLocalWidgets(reason: Int): TabsWidgets {
        val widgets = mutableListOf<Widget>()
        getFavorites(0)?.let { widgets.add(it) }
        // Computed once and reused both for the results widget and for the header percentage.
        val resultsWidget = getStatistics()
        widgets.add(OfflineWidget(reason))
        addWidget("results", widgets, ProfileMainInteractorGetLocalWidgetsClosure3(resultsWidget))
        addWidget("evaluations", widgets, ProfileMainInteractorGetLocalWidgetsClosure4(this))
        addWidgetsByModuleId(widgets, getLearningProgramsWidgets())
        val user = userStorage.user
        val widgetData = getDataWidgets()
        // The header is built from the stored user, since no server profile is available; last
        // active is 0.
        val profileWidget = ProfileWidgetData(
            user.id,
            user.firstName,
            user.lastName,
            user.avatar,
            0,
            resultsWidget?.let { createProfileResultItem(it.data) },
            null
        )
        // Only the first learning program widget is re-sorted, by ProfileMainInteractorClosure2
        // and then ProfileMainInteractorClosure3. Because sortWith is stable, the second ordering
        // decides, and ties keep the first ordering.
        widgets.firstOrNull { it.type == "learning_program" }?.getData<WidgetListComponentData>()?.also {
            if (it.size > 1) {
                it.sortWith(ProfileMainInteractorClosure2())
            }
            if (it.size > 1) {
                it.sortWith(ProfileMainInteractorClosure3())
            }
        }
        return TabsWidgets(widgets, widgetData, profileWidget)
    }

    /**
     * The callback runs only when the module key is available, so its lookups are skipped
     * otherwise; a null widget is not added.
     */
    private fun addWidget(moduleKey: String, widgets: MutableList<Widget>, callback: () -> Widget?) {
        if (moduleAvailabilityProvider.isModuleAvailable(moduleKey)) {
            callback()?.also { widget ->
                widgets += widget
            }
        }
    }

    /**
     * Each learning program widget is checked against its own moduleId, and a null list adds
     * nothing.
     */
    private fun addWidgetsByModuleId(widgets: MutableList<Widget>, additionalWidgets: List<Widget>?) {
        additionalWidgets?.also { additionalWidgets ->
            additionalWidgets.forEach { widget ->
                if (moduleAvailabilityProvider.isModuleAvailable(widget.moduleId)) {
                    widgets += widget
                }
            }
        }
    }

    /**
     * Writes a bean with favorite = false, keyed by type and id, through the favorites service.
     */
    suspend fun updateFavorite(type: String, id: Int) {
        favoritesService.updateFavorite(FavoriteOfflineBean().apply {
            favorite = false
            this.id = EntityKey(type, id)
        })
    }

    /**
     * Resolved from the application assembly when the interactor is constructed, unlike the lazy
     * mappers below.
     */
    private val favoritesService: FavoritesService =
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
    /**
     * A plain instance created per interactor; getFavorites uses it to turn beans into widget
     * DTOs.
     */
    private val favoriteMapper = FavoriteBeanToWidgetDtoMapper()
    private val favoriteWidgetMapper: FavoriteWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure2())

    /**
     * Also resolved eagerly at construction; getStatistics uses it for material counts and
     * statuses.
     */
    private val learningProgramHelper: LearningProgramHelper =
        BaseApp.getApplication().assembly.getInstance(LearningProgramHelper::class.java)
    /**
     * Resolved on first use in getLearningProgramsWidgets.
     */
    private val learningProgramMapper: LearningProgramMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure3())
    /**
     * Resolved on first use, when getWidgets meets MonthFocusData.
     */
    private val monthFocusWidgetMapper: MonthFocusWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure4())
    /**
     * Resolved on first use, when getWidgets meets LearningProgramData.
     */
    private val programWidgetMapper: ProgramWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure5())
    /**
     * Resolved on first use, when getWidgets meets DeadlineContentData with non-null content.
     */
    private val deadlineWidgetMapper: DeadlineWidgetDtoToComponentDataMapper by lazy(ProfileMainInteractorSpecialInlinedLazyInjectClosure6())
}
