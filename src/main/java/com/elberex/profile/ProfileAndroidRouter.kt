/*
 * Navigation for the profile module. The start method fills the initial screen buffer from an
 * optional deeplink. Every other method either pushes one of this module's screens through the
 * BaseRouter helpers (forward, setRoot) or sends a deeplink to another module. Those deeplinks
 * come from the target module's formatter and are opened through ModuleManager, with forward or
 * replace chosen per method. The parser is used only by start, and ModuleManager is looked up
 * lazily the first time a call leaves this module.
 */
package com.elberex.profile

import com.elberex.attestation.deeplinks.AttestationCategory
import com.elberex.attestation.deeplinks.AttestationFormatter
import com.elberex.attestation.deeplinks.AttestationFormatterArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ResultType
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.cropper_screen.CropperAndroidScreen
import com.elberex.core.screens.cropper_screen.CropperScreenArguments
import com.elberex.core.screens.cropper_screen.CropperScreenCallback
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreen
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusDetailsScreenArguments
import com.elberex.core.screens.profile.progress.month_focus_details.MonthFocusItemRouter
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.discover.deeplinks.DiscoverFormatter
import com.elberex.discover.deeplinks.DiscoverFormatterArguments
import com.elberex.events.deeplinks.EventCategory
import com.elberex.events.deeplinks.EventsFormatter
import com.elberex.events.deeplinks.EventsFormatterArguments
import com.elberex.gift_store.deeplinks.GiftStoreFormatter
import com.elberex.gift_store.deeplinks.GiftStoreFormatterArguments
import com.elberex.info.deeplinks.InfoFormatter
import com.elberex.info.deeplinks.InfoFormatterArguments
import com.elberex.learningprograms.deeplinks.LearningProgramFormatter
import com.elberex.learningprograms.deeplinks.LearningProgramFormatterArguments
import com.elberex.message_chat.deeplinks.MessagesFormatter
import com.elberex.message_chat.deeplinks.MessagesFormatterArguments
import com.elberex.message_chat.deeplinks.WebUrlConsts.Tab as MessagesTab
import com.elberex.modules.ModuleManager
import com.elberex.myteam.deeplinks.MyTeamFormatter
import com.elberex.myteam.deeplinks.MyTeamFormatterArguments
import com.elberex.myteam.deeplinks.WebUrlConsts.Tab
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.profile.deeplinks.ProfilePage
import com.elberex.profile.deeplinks.ProfileParser
import com.elberex.profile.screens.deadline_content.DeadlineContentArguments
import com.elberex.profile.screens.deadline_content.DeadlineContentScreen
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.edit.ProfileEditPhoneScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.rating.deeplinks.RatingFormatter
import com.elberex.rating.deeplinks.RatingFormatterArguments
import com.elberex.results.deeplinks.ResultsFormatter
import com.elberex.results.deeplinks.ResultsFormatterArguments
import com.elberex.results.deeplinks.WebUrlConsts.Filter as ResultsFilter
import com.elberex.results.deeplinks.WebUrlConsts.Tab as ResultsTab
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.tasks.deeplinks.TasksFormatter
import com.elberex.tasks.deeplinks.TasksFormatterArguments
import com.elberex.tasks.deeplinks.WebUrlConsts

import javax.inject.Inject

/**
 * Also acts as the MonthFocusItemRouter. The injected router is handed on to BaseRouter, and the
 * overrides further down are the entry points that callers reach through these supertypes.
 */
class ProfileAndroidRouter @Inject constructor(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router), MonthFocusItemRouter {

    /**
     * One parser per router instance. It is used only by start to turn a deeplink into a page and
     * a next page.
     */
    private val parser = ProfileParser()
    /**
     * Resolved from the application's assembly on first access, not when the router is built. The
     * lookup therefore runs only when a method that opens another module is first called, and
     * every later call reuses the same instance.
     */
    private val moduleManager: ModuleManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ModuleManager::class.java)
    }

    /**
     * Three inputs collapse to one result: a null deeplink, a deeplink the parser turns into null,
     * and any page other than INFO. Each gives a single ProfileMainScreen root with no arguments,
     * marked "home". Only INFO selects the DATA tab, and it may add a second screen on top.
     */
    override fun start(deeplink: Deeplink?) {
        // A null deeplink skips parsing, so data is null and control goes to the final else
        // branch.
        val data = deeplink?.let { parser.parse(it) }
        if (data != null) {
            if (data.page == ProfilePage.INFO) {
                // The root is buffered before the optional next screen so that the next screen is
                // forwarded on top of it. The "home" mark is attached to the root, not to the
                // screen pushed after it.
                addScreenToBuffer {
                    setRoot(ProfileMainScreen::class.java, ProfileMainArguments(ProfileModuleArguments.ProfileTab.DATA))
                    addMarkToCurrentScreen("home")
                }
                // Example: page INFO with nextPage DOWNLOADS buffers ProfileMainScreen on the DATA
                // tab, then DownloadsAndroidScreen, two screens in all. With nextPage null or any
                // other page, only the root is buffered.
                when (data.nextPage) {
                    ProfilePage.FAVORITES -> {
                        addScreenToBuffer {
                            forward(FavoriteMaterialsListScreen::class.java)
                        }
                    }
                    ProfilePage.DOWNLOADS -> {
                        addScreenToBuffer {
                            forward(DownloadsAndroidScreen::class.java)
                        }
                    }
                    ProfilePage.SETTINGS -> {
                        addScreenToBuffer {
                            forward(ProfileSettingsScreen::class.java)
                        }
                    }
                    else -> Unit
                }
            } else {
                // A page other than INFO opens the main screen without ProfileMainArguments, so no
                // tab is chosen here.
                addScreenToBuffer {
                    setRoot(ProfileMainScreen::class.java)
                    addMarkToCurrentScreen("home")
                }
            }
        } else {
            // Same result as a non-INFO page. A missing or unparsable deeplink still opens the
            // profile home.
            addScreenToBuffer {
                setRoot(ProfileMainScreen::class.java)
                addMarkToCurrentScreen("home")
            }
        }
    }

    //region start others modules from profile module
    fun startDownloadsScreen() = forward(DownloadsAndroidScreen::class.java)

    /**
     * The final true in these detail calls opens the item as a single screen of the target module
     * (isSingleScreen, singleScreen or isSkipHomeScreen, as each formatter names it).
     */
    override fun startLearningProgramScreen(moduleId: Int, learningProgramId: Int) {
        // The learning programs module builds the screen from the deeplink its own formatter
        // produces. The profile module only passes the ids through.
        moduleManager.forward(
                LearningProgramFormatter().format(LearningProgramFormatterArguments(moduleId, learningProgramId,
                        isSkipHomeScreen = true))
        )
    }

    /**
     * With only the module id, this opens the learning programs module at its usual start rather
     * than at one program.
     */
    fun startLearningProgramsScreen(moduleId: Int) {
        moduleManager.forward(
                LearningProgramFormatter().format(LearningProgramFormatterArguments(moduleId))
        )
    }

    /**
     * Surveys use the INTERVIEWS attestation category, and the survey id is passed third, after
     * the category.
     */
    override fun startSurveyScreen(moduleId: Int, surveyId: Int) {
        moduleManager.forward(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId, AttestationCategory.INTERVIEWS, surveyId, true)
                )
        )
    }

    /**
     * Named arguments put the category and material ids into the matching fields, so one material
     * of the info module opens on its own.
     */
    override fun startInfoMaterialScreen(moduleId: Int, categoryId: Int, materialId: Int) {
        moduleManager.forward(
                InfoFormatter().format(
                        InfoFormatterArguments(moduleId, categoryId = categoryId,
                                materialId = materialId, isSingleScreen = true)
                )
        )
    }

    /**
     * Same call shape as the survey and competency methods; only the TESTS category differs.
     */
    override fun startTestScreen(moduleId: Int, testId: Int) {
        moduleManager.forward(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId, AttestationCategory.TESTS, testId, true)
                )
        )
    }

    /**
     * Builds exactly the same arguments as startCompetenciesScreen further down, so both open one
     * COMPETENCIES item as a single screen.
     */
    fun startCompetencyTestScreen(moduleId: Int, testId: Int) {
        moduleManager.forward(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId, AttestationCategory.COMPETENCIES, testId, true)
                )
        )
    }

    /**
     * The SCHEDULED category picks the events list the id belongs to; startPlansScreen differs
     * only by PLANS.
     */
    fun startEventScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
                EventsFormatter().format(
                        EventsFormatterArguments(moduleId, EventCategory.SCHEDULED, id, true)
                )
        )
    }

    fun startPlansScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
                EventsFormatter().format(
                        EventsFormatterArguments(moduleId, EventCategory.PLANS, id, true)
                )
        )
    }

    /**
     * The id is placed under the TASKS tab of the tasks module, and true opens it as a single
     * screen.
     */
    fun startTaskScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
                TasksFormatter().format(
                        TasksFormatterArguments(moduleId, WebUrlConsts.Tab.TASKS, id, true)
                )
        )
    }

    /**
     * Only the module id is set, so the discover module opens at its main view.
     */
    fun startDiscoverMainScreen(moduleId: Int) {
        moduleManager.forward(
                DiscoverFormatter().format(
                        DiscoverFormatterArguments(moduleId = moduleId))
        )

    }

    /**
     * The discover item id is sent as videoId.
     */
    override fun startDiscoverScreen(moduleId: Int, discoverId: Int) {
        moduleManager.forward(
                DiscoverFormatter().format(
                        DiscoverFormatterArguments(moduleId = moduleId,
                                videoId = discoverId, singleScreen = true))
        )
    }

    /**
     * Opens the My Team module with only its module id, so no tab or employee is selected.
     */
    fun startMyTeamScreen(moduleId: Int) {
        moduleManager.forward(
                MyTeamFormatter().format(
                        MyTeamFormatterArguments(moduleId)
                )
        )
    }


    /**
     * The employee and manager ids go under the USERS tab, and the employee opens as a single
     * screen.
     */
    fun startEmployeeScreen(moduleId: Int, employeeId: Int, managerId: Int) {
        moduleManager.forward(
                MyTeamFormatter().format(
                        MyTeamFormatterArguments(moduleId, Tab.USERS, employeeId, managerId, isSingleScreen = true)
                )
        )
    }

    /**
     * Same target as the overload above. If args is null, or has no employee, the employee id
     * reaches the formatter as null; a null args also makes the manager id null.
     */
    fun startEmployeeScreen(moduleId: Int, args: EmployeeDetailsArgument?) {
        moduleManager.forward(
                MyTeamFormatter().format(
                        MyTeamFormatterArguments(moduleId, Tab.USERS, args?.employee?.id, args?.managerId, isSingleScreen = true)
                )
        )
    }

    /**
     * Uses forward, while startTestsScreen below sends the same arguments with replace.
     */
    fun startTestsModule(moduleId: Int) {
        moduleManager.forward(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId)
                )
        )
    }
    //endregion

    fun startEditPasswordScreen() {
        forward(ProfileEditPhoneScreen::class.java)
    }

    fun startProfileSettingsScreen() {
        forward(ProfileSettingsScreen::class.java)
    }

    fun startCropperScreen(path: String, callback: CropperScreenCallback) {
        // The image path and the callback travel together in CropperScreenArguments, so the
        // cropper screen receives the callback it reports through.
        forward(CropperAndroidScreen::class.java, CropperScreenArguments(path, callback))
    }

    /**
     * Opens the messages module on its MESSAGES tab.
     */
    fun startMessages(moduleId: Int) {
        moduleManager.forward(
                MessagesFormatter().format(
                        MessagesFormatterArguments(moduleId, MessagesTab.MESSAGES)
                )
        )
    }

    fun startRatingScreen(moduleId: Int) {
        // The rating list uses replace, while startRatingDetailsScreen below uses forward.
        moduleManager.replace(
                RatingFormatter().format(
                        RatingFormatterArguments(moduleId)
                )
        )
    }

    /**
     * The user id is the second argument and selects one user's rating details.
     */
    fun startRatingDetailsScreen(moduleId: Int, userId: Int) {
        moduleManager.forward(
                RatingFormatter().format(
                        RatingFormatterArguments(moduleId, userId)
                )
        )
    }

    /**
     * Opens the results module on the KPI tab as a single screen.
     */
    fun startResultsKpiScreen(moduleId: Int) {
        moduleManager.forward(
                ResultsFormatter().format(
                        ResultsFormatterArguments(moduleId, ResultsTab.KPI, singleScreen = true)
                )
        )
    }

    /**
     * filterModuleId is -1 unless the caller supplies one, and it is passed to the formatter
     * unchanged.
     */
    fun startResultsScreen(moduleId: Int, type: ResultType, filterModuleId: Int = -1) {
        val formatter = ResultsFormatter()

        // Maps the result type onto a results filter. For example, ResultType.Survey gives
        // ResultsFilter.Survey, and any type not listed here gives ResultsFilter.None, so that
        // list opens without a filter.
        val filter = when (type) {
            ResultType.Test -> ResultsFilter.Test
            ResultType.Survey -> ResultsFilter.Survey
            ResultType.Events -> ResultsFilter.Events
            ResultType.LearningPrograms -> ResultsFilter.LearningPrograms
            else -> ResultsFilter.None
        }

        // Always uses the LEARNING tab, whatever the type; the filter is the only thing that
        // varies.
        moduleManager.forward(
                formatter.format(
                        ResultsFormatterArguments(moduleId, ResultsTab.LEARNING, filter = filter,
                                singleScreen = true,
                                filterModuleId = filterModuleId)
                )
        )
    }

    fun startProfileRewardsScreen() {
        // The user's own rewards with no category open the general rewards view; this is a screen
        // of this router, not a module deeplink.
        val arguments = RewardsInfinityScreenArguments(
                isBoss = false,
                details = 0,
                category = null,
                userId = null,
                managerId = null
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }

    /**
     * Copies only the id and name into a new Category and sets its third field to -1, so the value
     * held there by the caller's object is not passed on. The caller's category object is not
     * modified here.
     */
    fun startRewardsCategoryDetailsScreen(category: Category) {
        val arguments = RewardsInfinityScreenArguments(
                isBoss = false,
                details = 0,
                category = Category(category.id, category.name, -1),
                userId = null,
                managerId = null
        )
        forward(RewardsInfinityScreen::class.java, arguments)
    }

    fun startMonthFocusDetailsScreen() {
        // The details screen is opened with default arguments; nothing from the caller is passed.
        forward(MonthFocusDetailsScreen::class.java, MonthFocusDetailsScreenArguments())
    }

    /**
     * With skipHomeScreen true, the favorites list is set as the root. By default it is pushed on
     * top of the current screen.
     */
    fun startFavoritesScreen(skipHomeScreen: Boolean = false) {
        if (skipHomeScreen) {
            setRoot(FavoriteMaterialsListScreen::class.java)
        } else {
            forward(FavoriteMaterialsListScreen::class.java)
        }
    }

    fun startInfoUserScreen() = forward(InfoScreen::class.java)

    /**
     * isInteractive true passes the id as the fourth positional argument, after two nulls. false
     * passes it as categoryId. Both branches request a single screen.
     */
    fun startInfoCategoryScreen(moduleId: Int, id: Int, isInteractive: Boolean = true) {
        moduleManager.forward(
                InfoFormatter().format(
                        if (isInteractive)
                            InfoFormatterArguments(moduleId, null, null, id, true)
                        else
                            InfoFormatterArguments(moduleId, categoryId = id, isSingleScreen = true)
                )
        )
    }

    /**
     * Only the module id is set, so the info module opens at its main view.
     */
    fun startInfoScreen(moduleId: Int) {
        moduleManager.forward(InfoFormatter().format(
                InfoFormatterArguments(moduleId = moduleId))
        )
    }

    /**
     * Identical to startCompetencyTestScreen above: one COMPETENCIES item as a single screen.
     */
    fun startCompetenciesScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            AttestationFormatter().format(
                AttestationFormatterArguments(moduleId, AttestationCategory.COMPETENCIES, id, true)
            )
        )
    }

    /**
     * Opens one learning program category with the module's home screen skipped.
     */
    fun startLearningProgramCategoryScreen(moduleId: Int, categoryId: Int) {
        moduleManager.forward(
            LearningProgramFormatter().format(
                LearningProgramFormatterArguments(moduleId = moduleId, categoryId = categoryId, isSkipHomeScreen = true)
            )
        )
    }

    /**
     * Opens the attestation module with only its module id, using replace; startTestsModule sends
     * the same arguments with forward.
     */
    fun startTestsScreen(moduleId: Int) {
        moduleManager.replace(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId = moduleId)
                )
        )
    }

    /**
     * The second positional argument selects INTERVIEWS, so the surveys list opens with replace.
     */
    fun startSurveysScreen(moduleId: Int) {
        moduleManager.replace(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId = moduleId, AttestationCategory.INTERVIEWS)
                )
        )
    }

    /**
     * Opens the COMPETENCIES list of the attestation module with replace.
     */
    fun startCompetencyTestsScreen(moduleId: Int) {
        moduleManager.replace(
                AttestationFormatter().format(
                        AttestationFormatterArguments(moduleId = moduleId, AttestationCategory.COMPETENCIES)
                )
        )
    }

    /**
     * Opens the SCHEDULED events list with replace, unlike the single-event method above, which
     * uses forward.
     */
    fun startEventsScreen(moduleId: Int) {
        moduleManager.replace(
                EventsFormatter().format(
                        EventsFormatterArguments(moduleId = moduleId,
                                category = EventCategory.SCHEDULED)
                )
        )
    }

    /**
     * Overloads the single-plan method: with only a module id, it opens the PLANS list with
     * replace instead.
     */
    fun startPlansScreen(moduleId: Int) {
        moduleManager.replace(
                EventsFormatter().format(
                        EventsFormatterArguments(moduleId = moduleId,
                                category = EventCategory.PLANS)
                )
        )
    }

    /**
     * Unlike most list methods here, the tasks module is opened with forward.
     */
    fun startTasksScreen(moduleId: Int) {
        moduleManager.forward(
                TasksFormatter().format(
                        TasksFormatterArguments(moduleId = moduleId)
                )
        )
    }

    /**
     * Opens the gift store module with only its module id.
     */
    fun startGiftsShopScreen(moduleId: Int) {
        moduleManager.forward(
                GiftStoreFormatter().format(
                        GiftStoreFormatterArguments(moduleId)
                )
        )
    }

    /**
     * Opens one gift by id and sets updateTabState to true, which startGiftsShopScreen does not
     * set.
     */
    fun startGiftShopScreen(moduleId: Int, id: Int) {
        moduleManager.forward(
            GiftStoreFormatter().format(
                GiftStoreFormatterArguments(moduleId = moduleId, giftId = id, updateTabState = true)
            )
        )
    }

    fun startDeadlineContentScreen(title: String, items: List<ComponentData>) {
        // The title and the items are passed unchanged to DeadlineContentScreen.
        forward(DeadlineContentScreen::class.java, DeadlineContentArguments(title, items))
    }

}
