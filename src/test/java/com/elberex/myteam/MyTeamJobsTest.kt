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

// The my team jobs on the stand-in server, signed in as the manager anna.petrova (team 102, 103,
// 104): D01 the team list, D03 an employee's card and materials by status, D04 an employee's test
// answers per question, D05 a program's progress and a material's answers, D06 the team's
// materials, D07 the team results report, D08 a badge awarded and revoked.
@RunWith(RobolectricTestRunner::class)
@Config(application = MyTeamJobsTest.TestApp::class)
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
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
            })
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}
    }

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
    }

    @After
    fun tearDown() = server.stop()

    private val ComponentData.title get() = get(TitleComponent::class.java)!!.title
    private val ComponentData.status get() = get(StatusComponent::class.java)!!.statusMaterials.single()

    @Test
    fun teamListShowsTheManagersAndEveryEmployee() = runBlocking {
        val groups = EmployeesInteractor().getUsers(101, null).map { it.get(GroupComponent::class.java)!! }

        val names = groups.map { group -> group.items.map { it.get(TitleDescriptionComponent::class.java)!!.title } }
        assertEquals(listOf(listOf("Dmitri Volkov"), listOf("Ben Okafor", "Chloe Martin", "Dmitri Volkov")), names)
    }

    @Test
    fun employeeCardShowsResultsBadgesAndContacts() = runBlocking {
        val card = BaseApp.getApplication().assembly.getInstance(MyTeamMainInteractor::class.java).getWidgets(102, 101)

        assertEquals("Ben", card.profile.name)
        assertEquals(listOf("results", "badge"), card.progressWidgets.map { it.type })
        // The first row sums every module: 2 passed of 3.
        val results = card.progressWidgets[0].data as WidgetList<*>
        assertEquals(listOf("all", "tests", "interviews"), results.map { (it as ResultData).type })
        assertEquals(2, (results[0] as ResultData).amount.success)
        val badges = (card.progressWidgets[1].data as RewardDataComponent).badgesData
        assertEquals(listOf("Team player"), badges.map { it.get(TitleDescriptionComponent::class.java)!!.description })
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
    fun testAnswersShowPerQuestionWithTheEmployee() = runBlocking {
        val answers = AnswersInteractor().getQuestions("tests", 501, 102, 101)

        assertEquals("Ben Okafor", answers.get(CategoryTitleComponent::class.java)!!.title)
        val questions = answers.get(ListComponent::class.java)!!.items
        assertEquals(listOf("Which plan includes phone support?", "How long is the free trial?", "Who approves discounts?"), questions.map { it.title })
        assertEquals(listOf(StatusMaterial.SUCCESS, StatusMaterial.FAILURE, StatusMaterial.NONE), questions.map { it.status })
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
    fun teamMaterialsAreListed() = runBlocking {
        val materials = MaterialsInteractor().getMaterials(101)

        assertEquals(listOf("Product basics test", "Team climate survey"), materials.map { it.title })
    }

    @Test
    fun teamResultsReportListsEachEmployeesScore() = runBlocking {
        val report = BaseApp.getApplication().assembly.getInstance(ReportsInteractor::class.java).getTeamResults(101)

        val rows = report.values.single { it.isNotEmpty() }
        assertEquals(setOf("Ben Okafor", "Dmitri Volkov"), rows.map { it.get(TitleDescriptionComponent::class.java)!!.title }.toSet())
    }
}
