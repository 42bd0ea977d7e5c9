package com.elberex.attestation

import android.content.Context
import com.elberex.attestation.data.db.test_statistic.TestStatistic
import com.elberex.attestation.data.providers.AttestationIsNewProvider
import com.elberex.attestation.data.providers.competencies.CompetenciesProvider
import com.elberex.attestation.data.providers.interview.InterviewProvider
import com.elberex.attestation.data.providers.interview.InterviewQuestionProvider
import com.elberex.attestation.data.providers.test.TestLevelProvider
import com.elberex.attestation.data.providers.test.TestProvider
import com.elberex.attestation.data.providers.test.TestQuestionProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.TestStrictMode
import com.elberex.core.services.time.TimeHandler
import com.elberex.attestation.screens.tests.process.AttestationInteractor
import com.elberex.attestation.screens.tests.answers.TestAnswersInteractor
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.finaltest.data.common.McqOptionItem
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.feather.Provides
import com.elberex.finaltest.data.common.UserAnswers
import com.elberex.finaltest.data.common.UserResults
import com.elberex.modules.Module
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import java.util.LinkedList
import javax.inject.Singleton
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

// X05: the tests, surveys and competency tests of the module come from the server into the
// device's database by the module's sync; results and "seen" marks go back with it; the answers
// of the last attempt.
@RunWith(RobolectricTestRunner::class)
@Config(application = AttestationSyncTest.TestApp::class)
class AttestationSyncTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(AttestationDependencies())
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = server.url + "/v1/"

                @Provides
                @Singleton
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                @Singleton
                fun provideIsNewService(client: OkHttpClient, eventBus: AppEventBus): IsNewService =
                    IsNewService(server.url + "/v1/", client, eventBus)

                @Provides
                @Singleton
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                @Singleton
                @Configuration
                fun provideConfigurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                fun provideTime(): TimeHandler = object : TimeHandler {
                    override fun getTime(): Long = 1_765_700_000L
                    override fun getFormattedDate(seconds: Long) = ""
                    override fun getFormattedTime(seconds: Long) = ""
                    override fun getRelativeDateWithoutDay(seconds: Long) = ""
                }

                @Provides
                @TestStrictMode
                fun provideStrictMode(): Boolean = false

                @Provides
                @TestStrictMode
                fun provideStrictModeBoxed(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = false

                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                fun provideModules(): ModuleAvailabilityProvider = object : ModuleAvailabilityProvider {
                    override fun isModuleAvailable(module: Module) = true
                    override fun isModuleAvailable(moduleId: Int) = true
                    override fun isModuleAvailable(moduleKey: String) = true
                }

                @Provides
                fun provideNetworkState(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected(): Boolean = true
                    override fun addListener(listener: NetworkStateListener?) {}
                    override fun removeListener(listener: NetworkStateListener?) {}
                }
            })
        }
    }

    private val app get() = RuntimeEnvironment.getApplication() as TestApp
    private fun <T> get(cls: Class<T>): T = BaseApp.getApplication().assembly.getInstance(cls)

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun sync() {
        var error: Exception? = null
        get(AttestationSynchronizationService::class.java).syncBlocking(object : UpdateListener {
            override fun onEndUpdate() {}
            override fun onError(e: Exception) {
                error = e
            }
        })
        error?.let { throw it }
    }

    @Test
    fun testsSurveysAndCompetencyTestsComeFromTheServer() {
        sync()

        assertEquals(listOf("Basic level"), get(TestLevelProvider::class.java).listOrdered.map { it.name })
        val tests = get(TestProvider::class.java).getListByLevelId(1)
        assertEquals(listOf("Product basics", "Safety rules"), tests.map { it.name })
        // the time limit is kept in seconds, new marks as the server gives them
        assertEquals(600, tests[0].timeLimit)
        assertEquals(1, get(TestProvider::class.java).getNewCount())
        val questions = get(TestQuestionProvider::class.java).getQuestionsByTestID(11)
        assertEquals(listOf(101, 102), questions.map { it.id })
        assertEquals(listOf("Line A", "Line B", "Line C"), questions[0].options.map { it.answer })

        assertEquals("Onboarding survey", get(InterviewProvider::class.java).getObject(21).name)
        assertEquals(1, get(InterviewQuestionProvider::class.java).getQuestionsByInterviewID(21).size)
        assertEquals(listOf("Negotiation"), get(CompetenciesProvider::class.java).tests.map { it.name })
    }

    @Test
    fun resultsOfATestTakenAndSeenMarksGoBackWithTheSync() {
        sync()
        get(TestStatisticProvider::class.java).addObject(TestStatistic().apply {
            id = 11
            currentTurn = 1
            completed = 1
            userScores = 2
            startTime = 100
            timestamp = 160
            completeDate = 200
            changed = true
            userResults = LinkedList(listOf(UserResults(101, "", LinkedList(listOf(UserAnswers().apply {
                id = 1001
                correct = true
            })))))
        })
        get(AttestationIsNewProvider::class.java).addTest(11)

        sync()

        val data = app.server.store.file("evaluations").asJsonObject
        val sent = data.getAsJsonArray("test_statistics").single().asJsonObject
        assertEquals(11, sent.get("id").asInt)
        assertEquals(2, sent.get("user_scores").asInt)
        val answer = sent.getAsJsonArray("user_results")[0].asJsonObject.getAsJsonArray("user_answers")[0].asJsonObject
        assertEquals(1001, answer.get("id").asInt)
        assertEquals(1, answer.get("correct").asInt)
        // the test is no longer new on the server nor in the app, and its statistic is sent
        assertFalse(get(TestProvider::class.java).getObject(11).isNew)
        assertTrue(get(AttestationIsNewProvider::class.java).getChangedIsNew().isEmpty())
        val kept = get(TestStatisticProvider::class.java).getObject(11)
        assertFalse(kept.changed)
        assertEquals(2, kept.userScores)
        assertNull(get(TestStatisticProvider::class.java).getChangedElements().firstOrNull())
    }

    @Test
    fun theAnswersOfTheLastAttemptShowWhatTheUserPicked() {
        sync()
        val interactor = get(AttestationInteractor::class.java)
        val test = interactor.getTest(11)
        interactor.incrementTurnsCount(11)
        interactor.startSession(11)
        fun picked(id: Int, picked: Boolean) = McqOptionItem(null, null, false, id, picked)
        interactor.endSession(test, mapOf(
            101 to listOf(picked(1001, false), picked(1002, true), picked(1003, false)),
            102 to listOf(picked(1004, true), picked(1005, false), picked(1006, false))
        ), 1)

        val answers = get(TestAnswersInteractor::class.java)
        val questions = answers.getAnswers(answers.getTest(11, false))
        assertEquals(listOf(101, 102), questions.map { it.id })
        val first = questions[0].items.filterIsInstance<McqAnswer>()
        assertEquals(listOf(1002), first.filter { it.isSelected() }.map { it.id })
        assertFalse(first.single { it.id == 1002 }.isCorrectVariant())
    }
}
