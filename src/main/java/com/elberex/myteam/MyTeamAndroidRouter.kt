/*
 * Routes navigation inside the team-management section: it builds the opening stack from an
 * optional deeplink and opens detail, reward, report, survey, program and filter screens. start()
 * queues each setup step through addScreenToBuffer. For the tabs it handles, the home screen
 * becomes the root first; then materials are shown inside it, or user details and optionally
 * rewards are pushed on top. Almost every other method is a single forward call pairing a screen
 * class with its argument object. createState returns null, so this router supplies no state of
 * its own.
 */
package com.elberex.myteam

import com.elberex.commonresources.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.parser.Deeplink
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreenArguments
import com.elberex.myteam.data.HeaderData
import com.elberex.myteam.data.beans.EmployeeListBean
import com.elberex.myteam.deeplinks.MyTeamParser
import com.elberex.myteam.deeplinks.WebUrlConsts
import com.elberex.myteam.screens.answers.AnswersAndroidScreen
import com.elberex.myteam.screens.answers.AnswersArgument
import com.elberex.myteam.screens.answers_survey.SurveyAnswerArg
import com.elberex.myteam.screens.answers_survey.SurveyAnswersScreen
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsArg
import com.elberex.myteam.screens.answers_survey_details.SurveyAnswerDetailsScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsArgument
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsArg
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.myteam.screens.employees.EmployeesSelectedArgument
import com.elberex.myteam.screens.employees_filter.EmployeesFilterArguments
import com.elberex.myteam.screens.employees_filter.EmployeesFilterScreen
import com.elberex.myteam.screens.employees_filter.EmployeesFilterTabletScreen
import com.elberex.myteam.screens.home.MyTeamHomeArgument
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsArgument
import com.elberex.myteam.screens.materials.MaterialsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsAndroidScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsArg
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersArg
import com.elberex.myteam.screens.report_result_tests.ReportResultTestsScreen
import com.elberex.myteam.screens.reports.ReportsArguments
import com.elberex.myteam.screens.reports.ReportsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.routing.ScreenRouterState

/**
 * The shared Router is fetched from the application assembly at construction, so the application
 * must be set up before this router is created.
 */
class MyTeamAndroidRouter : BaseRouter(
    BaseApp.getApplication().assembly.getInstance(Router::class.java),
) {

    companion object {

        /**
         * Still used by startHomeScreen to tag the root screen; the deprecation carries no
         * message.
         */
        @Deprecated("")
        const val MARK_HOME_SCREEN = "home"
    }

    /**
     * Turns a Deeplink into the tab, userId, managerId and action that start() branches on.
     */
    private val parser = MyTeamParser()

    private var EmployeesScreenPosition = 0
    private val MaterialsScreenPosition = 1

    /**
     * Resolved on first use as a boxed Boolean named by IsTablet; only startEmployeesFilterScreen
     * reads it.
     */
    private val isTablet by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.javaObjectType, IsTablet::class.java)
    }

    @Suppress("LongMethod")
    override fun start(deepLink: Deeplink?) {
        // Without a deeplink the stack is just the home screen.
        if (deepLink == null) {
            addScreenToBuffer {
                startHomeScreen()
            }
        } else {
            val data = parser.parse(deepLink)
            // Tabs other than MATERIALS and USERS queue nothing.
            when (data.tab) {
                WebUrlConsts.Tab.MATERIALS -> {
                    addScreenToBuffer {
                        startMaterialsScreen()
                    }
                }
                WebUrlConsts.Tab.USERS -> {
                    addScreenToBuffer {
                        startHomeScreen()
                    }
                    // Without a userId only the home screen is queued. With one, that user's
                    // details are pushed over home, and a null managerId later becomes -1 in
                    // startUserDetails.
                    data.userId?.let { userId ->
                        addScreenToBuffer {
                            startUserDetails(userId, data.managerId)
                        }
                        // The BADGES action also pushes the user's rewards with actions enabled
                        // and manager id 0 on top of the details screen.
                        if (data.action == WebUrlConsts.Action.BADGES) {
                            addScreenToBuffer { startRewardsScreen(data.userId!!, true, 0) }
                        }
                    }
                }
                else -> {
                }
            }
        }
    }

    fun startHomeScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        // The mark is added to the current screen, so it must follow setRoot to land on the new
        // home root.
        addMarkToCurrentScreen(MyTeamAndroidRouter.MARK_HOME_SCREEN)
    }

    fun startMaterialsScreen() {
        setRoot(MyTeamHomeScreen::class.java)
        // Materials are shown within the home screen rather than forwarded. If the current screen
        // is not a MyTeamHomeScreen, nothing is shown.
        currentScreen.let { screen: Screen<*, *, *, *, *>? ->
            if (screen is MyTeamHomeScreen) {
                screen.show(
                    MaterialsAndroidScreen::class.java,
                )
            }
        }
    }

    fun startMaterialDetailsScreen(materialId: Int, contentType: String, managerId: Int) {
        forward(
            MaterialDetailsAndroidScreen::class.java,
            MaterialDetailsArgument(materialId, contentType, managerId),
        )
    }

    fun startEmployeeDetailsFromReport(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int?,
    ) {
        // Requires managerId to be non-null; a null value throws NullPointerException before any
        // navigation happens.
        startEmployeeDetailsScreen(employee, headerData, managerId!!)
    }

    fun startManagerDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        previousManagerId: Int,
    ) {
        // Builds the same argument shape as startEmployeeDetailsScreen, with previousManagerId in
        // the manager slot and both flags true.
        forward(
            EmployeeDetailsScreen::class.java,
            EmployeeDetailsArgument(employee, headerData, previousManagerId, true, true),
        )
    }

    fun startEmployeeDetailsScreen(
        employee: EmployeeListBean,
        headerData: HeaderData,
        managerId: Int,
    ) {
        forward(
            EmployeeDetailsScreen::class.java,
            EmployeeDetailsArgument(employee, headerData, managerId, true, true),
        )
    }

    fun startManagerTeamScreen(
        employee: EmployeeListBean,
        previousManagerId: Int,
    ) {
        // Forwards a second home screen instead of replacing the root, so it stacks on the current
        // one. The chosen employee serves as both the listed employee and the manager bean, and
        // its id is the second argument.
        forward(
            MyTeamHomeScreen::class.java,
            MyTeamHomeArgument(
                false,
                args =
                EmployeesSelectedArgument(
                    employeeListBean = employee,
                    employee.id,
                    managerBean = employee,
                    previusManagerId = previousManagerId,
                ),
            ),
        )
    }

    fun startEmployeeMaterialsScreen(
        employee: EmployeeListBean,
        type: ResultType,
        moduleId: Int?,
        managerId: Int,
    ) {
        // Only the employee's id and name are taken from the bean.
        forward(
            EmployeeMaterialsScreen::class.java,
            EmployeeMaterialsArg(employee.id, employee.name, type, moduleId, managerId),
        )
    }

    fun startTestAnswersScreen(
        materialId: Int,
        contentType: String,
        userId: Int,
        managerId: Int,
    ) {
        forward(
            AnswersAndroidScreen::class.java,
            AnswersArgument(materialId, contentType, userId, managerId),
        )
    }

    fun startRewardsScreen(
        userId: Int,
        enableActions: Boolean,
        managerId: Int,
    ) {
        // details is -1 when actions are enabled and 0 otherwise. For example, enableActions =
        // true gives details -1 and shows the FAB, while false gives 0 and no FAB.
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss = true,
                details = if (enableActions) {
                    -1
                } else {
                    0
                },
                category = null,
                userId = userId,
                managerId = managerId,
                isShowFab = enableActions,
            ),
        )
    }

    fun startRewardsCategoryDetailsScreen(
        category: Category,
        userId: Int,
        enableActions: Boolean,
        managerId: Int,
    ) {
        // Unlike startRewardsScreen, the FAB is always shown here; enableActions only decides
        // details. For example, false gives details 0 with the FAB still on.
        forward(
            RewardsInfinityScreen::class.java,
            RewardsInfinityScreenArguments(
                isBoss = true,
                details = if (enableActions) {
                    -1
                } else {
                    0
                },
                category = category,
                userId = userId,
                managerId = managerId,
                isShowFab = true,
            ),
        )
    }

    fun startUserDetails(
        userId: Int,
        managerId: Int?,
    ) {
        // A null managerId is sent as -1. For example, a deeplink without a manager gives
        // EmployeeDetailsArgument(userId, -1).
        forward(EmployeeDetailsScreen::class.java, EmployeeDetailsArgument(userId, managerId ?: -1))
    }

    fun startRewardDetailsScreen(
        reward: Reward,
        rewardAction: Int,
        userId: Int,
        managerId: Int,
    ) {
        // The second argument is always true and the fifth always null; the caller supplies only
        // reward, action, user and manager.
        forward(
            RewardDetailsScreen::class.java,
            RewardDetailsArguments(reward, true, rewardAction, userId, null, managerId),
        )
    }

    // reports
    fun startReportScreen(
        id: Int,
        managerId: Int?,
    ) {
        // startReportScreen, startUsersActivityScreen and startAveragePassingScreen build
        // identical ReportsScreen arguments. Callers tell these reports apart only through the id
        // they pass.
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startUsersActivityScreen(
        id: Int,
        managerId: Int?,
    ) {
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startAveragePassingScreen(
        id: Int,
        managerId: Int?,
    ) {
        forward(ReportsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startTeamResultScreen(
        id: Int,
        managerId: Int?,
    ) {
        // Team test results open ReportResultTestsScreen but reuse ReportsArguments.
        forward(ReportResultTestsScreen::class.java, ReportsArguments(id, managerId))
    }

    fun startSurveyAnswersScreen(
        title: String,
        name: String,
        startDate: Long,
        materialId: Int,
        userId: Int,
        managerId: Int,
    ) {
        // name is stored as materialName and startDate as date; the other parameters keep their
        // names.
        forward(
            SurveyAnswersScreen::class.java,
            SurveyAnswerArg(
                title = title,
                materialId = materialId,
                materialName = name,
                userId = userId,
                managerId = managerId,
                date = startDate,
            ),
        )
    }

    fun startSurveyQuestionDetailsScreen(
        materialId: Int,
        userId: Int,
        managerId: Int,
        selectedPosition: Int,
    ) {
        // The argument is positional, in the order materialId, userId, managerId,
        // selectedPosition, so changing that order changes its meaning.
        forward(
            SurveyAnswerDetailsScreen::class.java,
            SurveyAnswerDetailsArg(
                materialId,
                userId,
                managerId,
                selectedPosition,
            ),
        )
    }

    fun startLearningProgramDetailsScreen(userName: String, userId: Int, managerId: Int, programId: Int) {
        // All four values are passed straight through in the order the method receives them.
        forward(
            MyTeamProgramDetailsAndroidScreen::class.java,
            MyTeamProgramDetailsArg(userName, userId, managerId, programId)
        )
    }

    fun startProgramTestAnswersScreen(
        userName: String,
        userId: Int,
        managerId: Int,
        programId: Int,
        programImage: Image,
        materialId: Int,
    ) {
        // Same as the program details call, plus the program image and the material whose test
        // answers are shown.
        forward(
            ProgramTestAnswersAndroidScreen::class.java,
            ProgramTestAnswersArg(userName, userId, managerId, programId, programImage, materialId)
        )
    }

    fun startEmployeesFilterScreen(
        managerId: Int? = null,
        groupId: Int? = null,
        groupType: String? = null,
    ) {
        // Tablets get EmployeesFilterTabletScreen. Every filter value defaults to null, so a call
        // with no arguments sends three nulls.
        forward(
            if (isTablet) EmployeesFilterTabletScreen::class.java else EmployeesFilterScreen::class.java,
            EmployeesFilterArguments(managerId = managerId, groupId = groupId, groupType = groupType)
        )
    }

    /**
     * Gives the base router no ScreenRouterState.
     */
    override fun createState(): ScreenRouterState? {
        return null
    }
}
