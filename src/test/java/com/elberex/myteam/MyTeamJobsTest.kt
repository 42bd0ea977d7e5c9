package com.elberex.myteam

import android.app.Activity
import android.content.Context
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryTitleComponent
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.GroupComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TitleDescriptionComponent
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
import com.elberex.core.screens.rewards_cmn.RewardsApiService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.results_widget.ResultData
import com.elberex.core.view.results_widget.RewardDataComponent
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.myteam.screens.answers.AnswersInteractor
import com.elberex.myteam.screens.employee_details.MyTeamMainInteractor
import com.elberex.myteam.screens.employee_materials.EmployeeMaterialsInteractor
import com.elberex.myteam.screens.employees.EmployeesInteractor
import com.elberex.myteam.screens.materials.MaterialsInteractor
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsInteractor
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersInteractor
import com.elberex.myteam.screens.reports.ReportsInteractor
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
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenModule
import com.elberex.myteam.screens.home.MyTeamHomeScreen
import com.elberex.myteam.screens.program_test_answers.ProgramTestAnswersAndroidScreen
import com.elberex.myteam.screens.material_details.MaterialDetailsAndroidScreen
import com.elberex.myteam.screens.employee_details.EmployeeDetailsScreen

// The my team jobs on the stand-in server, signed in as the manager anna.petrova (team 102, 103,
// 104). From the module's router, on the screens: D01 the team list opening an employee's card (D03),
// D02 the filter's form questions and match count, D04 an employee's test answers per question, D06
// the team's materials, one of them opened. Through the interactors: D03 an employee's
// materials by status, D05 a program's progress and a material's answers, D07 the team results
// report, D08 a badge awarded and revoked.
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

    /** The module's router on a fresh activity, started by [action]. */
    private fun open(action: MyTeamAndroidRouter.() -> Unit) {
        val activity = Robolectric.buildActivity(Host::class.java)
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

    private val ComponentData.title get() = get(TitleComponent::class.java)!!.title
    private val ComponentData.status get() = get(StatusComponent::class.java)!!.statusMaterials.single()

    /** Clicks the list row that shows [text]. */
    private fun click(text: String) {
        var row = views().first { it.isShown && (it as? TextView)?.text?.toString() == text }
        while (row.parent !is RecyclerView) row = row.parent as View
        row.performClick()
    }

    @Test
    fun theHomeListsTheTeamAndOpensAnEmployeesCard() {
        open { handleArguments(null) }

        // The sub-manager heads the managers group, then every employee with their progress.
        settle { texts().containsAll(listOf("Dmitri Volkov", "Ben Okafor", "2 of 3 passed", "Chloe Martin", "0 of 2 passed")) }
        assertTrue(router.currentScreen is MyTeamHomeScreen)

        click("Ben Okafor")
        settle { router.currentScreen is EmployeeDetailsScreen && texts().containsAll(listOf("Okafor Ben", "Team player", "ben.okafor@learn.example.org", "Sales")) }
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
    fun employeesMaterialsAreSplitByStatus() = runBlocking {
        val interactor = EmployeeMaterialsInteractor()
        val employee = interactor.getMaterials(102, 101)

        assertEquals("Ben Okafor", employee.title)
        val materials = employee.get(ListComponent::class.java)!!.items
        assertEquals(listOf("Product basics test", "Team climate survey"), materials.map { it.title })
        // Every status gets its section, in the order not started, failed, passed.
        val sections = interactor.splitByStatus(materials)
        assertEquals(listOf(emptyList(), listOf("Product basics test"), listOf("Team climate survey")),
            sections.map { section -> section.get(ListComponent::class.java)!!.items.map { it.title } })
    }

    @Test
    fun badgeIsAwardedAndRevoked() = runBlocking {
        val rewards = BaseApp.getApplication().assembly.getInstance(RewardsApiService::class.java)
        val team = BaseApp.getApplication().assembly.getInstance(MyTeamApiService::class.java)
        suspend fun badges() = team.getInfoEmployee(103, 101).success.badges!!.map { it.name }

        assertTrue("Fast learner" in rewards.getRewardForAssign(103).blockingGet().success!!.badges.map { it.name })
        val assignment = rewards.assignReward(8, 103, "Well done").blockingGet().success!!
        assertEquals(listOf("Team player", "Fast learner"), badges())

        rewards.revokeAward(assignment).blockingGet()
        assertEquals(listOf("Team player"), badges())
    }

    @Test
    fun programProgressShowsSectionsAndATestsAnswers() = runBlocking {
        val program = MyTeamProgramDetailsInteractor()
        val details = program.getData(102, 701, 101).success!!

        assertEquals("Onboarding program", program.getHeaderDataComponent(details).title)
        assertEquals(200f / 3, program.getHeaderDataComponent(details).get(ProgressComponent::class.java)!!.count, 0.01f)
        val sections = program.getSectionsComponent(details)
        assertEquals(listOf("Welcome", "Check"), sections.map { it.title })
        val test = sections[1].get(ListComponent::class.java)!!.items.single()
        assertEquals("Onboarding test", test.title)
        assertTrue(test.get(ClickableComponent::class.java) != null)

        val answers = ProgramTestAnswersInteractor()
        val material = answers.getData(102, 701, 803, 101).success!!
        val byStatus = answers.getQuestionsComponent(material)
        assertEquals(listOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE), byStatus.map { it.status })
        assertEquals(listOf("Where is the team's wiki?"), byStatus[0].get(ListComponent::class.java)!!.items.map { it.title })
    }

    @Test
    fun teamResultsReportListsEachEmployeesScore() = runBlocking {
        val report = BaseApp.getApplication().assembly.getInstance(ReportsInteractor::class.java).getTeamResults(101)

        val rows = report.values.single { it.isNotEmpty() }
        assertEquals(setOf("Ben Okafor", "Dmitri Volkov"), rows.map { it.get(TitleDescriptionComponent::class.java)!!.title }.toSet())
    }
}
