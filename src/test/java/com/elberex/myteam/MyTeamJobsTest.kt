package com.elberex.myteam

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.utils.CoreStringProvider
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.events.AppEventBus
import com.elberex.core.providers.StringProvider
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.commonresources.data.api.ApiFile
import com.elberex.core.data.user.Chief
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.providers.ColorProvider
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.myteam.services.MyTeamApiService
import com.elberex.myteam.services.MyTeamStringProvider
import com.elberex.objectstore.DaoProvider
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import org.robolectric.Shadows.shadowOf
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.Screen
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsScreen
import com.elberex.core.screens.rewards_cmn.fabs.FabsScreen
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsScreen
import com.elberex.core.screens.rewards_cmn.rewards_infinity.RewardsInfinityScreen

// The my team jobs on the stand-in server, signed in as the manager anna.petrova (team 102, 103,
// 104), each from the module's router, on the screens: D01 the team list opening an employee's card
// (D03), D02 the filter's form questions and match count, D03 an employee marked a favourite from the
// card and their materials by status, D04 an employee's test answers per question, D05 a program's
// progress, its sections and a test's answers, D06 the team's materials, one of them opened, D07 the
// team results report opening an employee, D08 a badge awarded and revoked.
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTeamJobsTest.TestApp::class, qualifiers = "w400dp-h1600dp")
class MyTeamJobsTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

                @Provides
                fun provideStrings(): MyTeamStringProvider = MyTeamStringProvider(this@TestApp)

                @Provides
                fun provideColors(): ColorProvider = ColorProvider(this@TestApp)

                @Provides
                fun provideModules(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider = impl

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = true

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

                @Provides
                @Singleton
                fun provideIsNewService(client: OkHttpClient, eventBus: AppEventBus): IsNewService = IsNewService(baseUrl, client, eventBus)

                @Provides
                fun provideCoreStringProvider(): CoreStringProvider = CoreStringProvider(this@TestApp)

                @Provides
                fun provideCoreStrings(): StringProvider = StringProvider(this@TestApp)

                @Provides
                fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

                @Provides
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                @IsTablet
                fun isTablet(): Boolean = false

                @Provides
                @IsTablet
                fun isTabletValue(): Boolean? = false

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                @Singleton
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

    /** The activity the screens are shown in, with the options menu the screens fill. */
    class Host : MenuActivity()

    companion object {
        var baseUrl = ""
        var token = ""
    }

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        TestAndroidKeyStore.install()
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
        // The signed-in manager, as the sign-in stores her.
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java).saveUser(
            User(101, "anna.petrova", "Anna", "Petrova", "", "", ApiFile("", 0L), emptyList(), User.Role.BOSS, true, 0, Chief(null, null, null))
        )
    }

    @After
    fun tearDown() = server.stop()

    private lateinit var router: MyTeamAndroidRouter
    private lateinit var container: FrameLayout
    private lateinit var activity: Host

    /** The module's router on a fresh activity, started by [action]. */
    private fun open(action: MyTeamAndroidRouter.() -> Unit) {
        activity = Robolectric.buildActivity(Host::class.java)
            .also { it.get().setTheme(R.style.Theme_Elberex_Module) }.setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        router = MyTeamAndroidRouter()
        router.setModule(object : ScreenModule<MyTeamAndroidRouter, ModuleArguments>(router, BaseApp.getApplication().assembly) {
            override fun getId() = 43810
        })
        router.attachViewContainer(activity, container, null, null)
        router.action()
    }

    /** Runs the main looper until [done], letting the network calls end. */
    private fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "Timed out on ${router.currentScreen?.javaClass?.simpleName}: ${texts()}" }
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
    }

    private fun views(view: View = container): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /** The texts shown on the screen. */
    private fun texts() = views().filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }


    /** The user's favourites as the server keeps them. */
    private fun favorites() = OkHttpClient().newCall(Request.Builder().url(baseUrl + "favorites").header("Authorization", "Bearer $token").build())
        .execute().body!!.string()

    /** The texts the current screen shows. */
    private fun shownOnScreen(screen: Screen<*, *, *, *, *> = router.currentScreen!!) = views(screen.view.root).filter { it.isShown }
        .mapNotNull { (it as? TextView)?.text?.toString() }.filter { it.isNotEmpty() }

    private fun clickView(id: Int) = views().first { it.id == id && it.isShown }.performClick()

    /** Clicks the list row that shows [text]. */
    private fun click(text: String) {
        var row = views(router.currentScreen!!.view.root).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    @Test
    fun theHomeListsTheTeamAndOpensAnEmployeesCard() {
        open { handleArguments(null) }

        // The sub-manager heads the managers group, then every employee with their progress.
        settle { texts().containsAll(listOf("Dmitri Volkov", "Ben Okafor", "2 of 3 passed", "Chloe Martin", "0 of 2 passed")) }
        assertTrue(router.currentScreen is MyTeamHomeScreen)

        click("Chloe Martin")
        settle { router.currentScreen is EmployeeDetailsScreen && shownOnScreen().containsAll(listOf("Martin Chloe", "Team player", "chloe.martin@learn.example.org")) }

    }

    @Test
    fun theFilterShowsTheFormQuestionsAndTheMatchCount() {
        open { startEmployeesFilterScreen(101) }

        settle { "Department" in texts() }
        assertTrue("Show 3 users" in texts())
    }

    @Test
    fun anEmployeesTestAnswersShowPerQuestion() {
        open { startTestAnswersScreen(501, "tests", 102, 101) }

        // The material's header with the attempts used, then the questions grouped by result.
        settle { texts().containsAll(listOf("Product basics test", "1/3", "No answer", "Who approves discounts?")) }
    }

    @Test
    fun teamMaterialsAreListedAndOneOpens() {
        open { startMaterialsScreen() }

        settle { "Product basics test" in texts() }
        click("Product basics test")
        // The material's header: its points and attempts.
        settle { router.currentScreen is MaterialDetailsAndroidScreen && texts().containsAll(listOf("Product basics test", "10", "points", "attempts")) }
    }

    @Test
    fun anEmployeesCardMarksAFavouriteAndListsTheirMaterials() {
        open { startUserDetails(102, 101) }
        settle { shownOnScreen().containsAll(listOf("Okafor Ben", "Sales", "Total")) }

        // Marked a favourite from the card's menu (as the app's action bar hands it the menu).
        activity.setMenuController(router.currentScreen!!.view)
        shadowOf(activity).clickMenuItem(R.id.myteam_favorite)
        settle { "\"entity_id\":102" in favorites() }

        // The results widget's total opens all the employee's materials.
        click("Total")
        // The materials split by status: none not started, the test failed, the survey passed.
        settle { router.currentScreen is EmployeeMaterialsScreen && "Team climate survey" in shownOnScreen() }
        val order = listOf("Not passed yet: 0", "Failed: 1", "Product basics test", "Passed: 1", "Team climate survey")
        assertEquals(order, shownOnScreen().filter { it in order })
    }

    @Test
    fun badgeIsAwardedAndRevoked() {
        open { startRewardsScreen(103, true, 101) }
        val badges = router.currentScreen!!
        settle { "Team player" in shownOnScreen() }
        assertTrue("Fast learner" !in shownOnScreen())

        // The manager's actions, award, then the badges she can give.
        clickView(R.id.actions)
        settle { router.currentScreen is FabsScreen }
        clickView(R.id.award)
        settle { "Fast learner" in shownOnScreen() }
        click("Fast learner")
        settle { router.currentScreen is RewardDetailsScreen && "Finished a program early" in shownOnScreen() }
        (views().first { it.id == R.id.comment_input } as TextView).text = "Well done"
        clickView(R.id.award_button)
        settle { router.currentScreen is RewardsInfinityScreen }
        router.back()
        settle { shownOnScreen().containsAll(listOf("Team player", "Fast learner")) }

        // Revoked from its card: the revoke is sent when the undo bar goes.
        click("Fast learner")
        settle { router.currentScreen is RewardDetailsScreen && "Revoke" in shownOnScreen() }
        clickView(R.id.award_button)
        settle { "Fast learner" !in shownOnScreen(badges) }
        val team = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
        assertEquals(listOf("Team player"), runBlocking { team.getInfoEmployee(103, 101) }.success.badges!!.map { it.name })
    }

    @Test
    fun programProgressShowsSectionsAndATestsAnswers() {
        open { startLearningProgramDetailsScreen("Ben Okafor", 102, 101, 701) }

        // The share passed (2 of 3), then the sections in order, each with its materials.
        settle { shownOnScreen().containsAll(listOf("Onboarding program", "66%", "Welcome", "Company handbook", "Check", "Onboarding test")) }
        val shown = shownOnScreen()
        assertTrue(shown.indexOf("Welcome") < shown.indexOf("Company handbook") && shown.indexOf("Check") < shown.indexOf("Onboarding test"))

        click("Onboarding test")
        settle { router.currentScreen is ProgramTestAnswersAndroidScreen && "Where is the team's wiki?" in shownOnScreen() }
    }

    @Test
    fun teamResultsReportListsEachEmployeesScoreAndOpensOne() {
        open { startTeamResultScreen(9, 101) }

        settle { shownOnScreen().containsAll(listOf("Team results", "Ben Okafor", "4 of 10 points", "Dmitri Volkov", "9 of 10 points")) }
        click("Ben Okafor")
        settle { router.currentScreen is EmployeeDetailsScreen && "Okafor Ben" in shownOnScreen() }
    }
}
