package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.certification.data.answers.McqAnswer
import com.elberex.core.app.BaseApp
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.screens.comments.MessagesStringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.services.time.TimeHandler
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.objectstore.DaoProvider
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.feather.Provides
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.MaterialOfflineStatisticsProvider
import com.elberex.learningprograms.data.db.providers.ProgramOfflineReviewsProvider
import com.elberex.learningprograms.data.db.tables.LearningProgramTestUserResult
import com.elberex.learningprograms.data.db.tables.ProgramMaterialOfflineStatistic
import com.elberex.learningprograms.data.db.tables.ProgramReview
import com.elberex.learningprograms.screens.comments.ProgramCommentsInteractor
import com.elberex.learningprograms.screens.main.LearningProgramsInteractor
import com.elberex.learningprograms.screens.test.process.ProgramMaterialTestInteractor
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDataRepository
import com.elberex.learningprograms.services.repo.LearningProgramsDatabase
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.security.Key
import java.security.KeyStoreSpi
import java.security.Provider
import java.security.Security
import java.security.cert.Certificate
import java.util.Collections
import java.util.Date
import javax.inject.Singleton

/** An Android keystore with no entries, for the JVM the tests run on. */
class EmptyKeyStoreProvider : Provider("AndroidKeyStore", "1.0", "empty keystore for tests") {
    init {
        put("KeyStore.AndroidKeyStore", EmptyKeyStore::class.java.name)
    }

    class EmptyKeyStore : KeyStoreSpi() {
        override fun engineGetKey(alias: String?, password: CharArray?): Key? = null
        override fun engineGetCertificateChain(alias: String?): Array<Certificate>? = null
        override fun engineGetCertificate(alias: String?): Certificate? = null
        override fun engineGetCreationDate(alias: String?): Date? = null
        override fun engineSetKeyEntry(alias: String?, key: Key?, password: CharArray?, chain: Array<out Certificate>?) {}
        override fun engineSetKeyEntry(alias: String?, key: ByteArray?, chain: Array<out Certificate>?) {}
        override fun engineSetCertificateEntry(alias: String?, cert: Certificate?) {}
        override fun engineDeleteEntry(alias: String?) {}
        override fun engineAliases() = Collections.emptyEnumeration<String>()
        override fun engineContainsAlias(alias: String?) = false
        override fun engineSize() = 0
        override fun engineIsKeyEntry(alias: String?) = false
        override fun engineIsCertificateEntry(alias: String?) = false
        override fun engineGetCertificateAlias(cert: Certificate?): String? = null
        override fun engineStore(stream: java.io.OutputStream?, password: CharArray?) {}
        override fun engineLoad(stream: java.io.InputStream?, password: CharArray?) {}
    }
}

// I01/I02: the module's programs come from the server into the device's database, with the
// sections and materials of the program opened; X03: what the user did offline is sent first.
@RunWith(RobolectricTestRunner::class)
@Config(application = LearningProgramsSyncTest.TestApp::class)
class LearningProgramsSyncTest {

    class TestApp : BaseApp() {
        val server = StubServer().start()

        init {
            // Robolectric has no Android keystore; the user storage's cipher only needs one to open
            if (Security.getProvider("AndroidKeyStore") == null) Security.addProvider(EmptyKeyStoreProvider())
        }
        private val token by lazy {
            synchronized(server.store) { server.store.signIn(server.store.users().first()).accessToken }
        }

        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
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
                fun provideAnalytics(): AnalyticManager = AnalyticManager(emptyList())

                @Provides
                @Singleton
                fun providePerformance(): PerformanceManager = PerformanceManager(emptyList())

                @Provides
                @Singleton
                @Configuration
                fun provideConfigurationDao(): DaoProvider = ConfigurationDaoProvider(this@TestApp)

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = false

                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideStrings(): LearningProgramStringProvider = LearningProgramStringProvider(this@TestApp)

                @Provides
                @Singleton
                fun provideTestSettings(): ProgramMaterialTestSettingsProvider = ProgramMaterialTestSettingsProvider(this@TestApp)

                @Provides
                fun provideMessagesStrings(): MessagesStringProvider = MessagesStringProvider(this@TestApp)

                @Provides
                fun provideJustStrings(): StringProvider = StringProvider(this@TestApp)

                @Provides
                fun provideColors(): ColorProvider = ColorProvider(this@TestApp)

                @Provides
                @Singleton
                fun provideTimeHandler(): ElberexTimeHandler =
                    ElberexTimeHandler(Robolectric.buildActivity(android.app.Activity::class.java).get())

                @Provides
                fun provideBaseTimeHandler(timeHandler: ElberexTimeHandler): TimeHandler = timeHandler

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
    private val moduleId = 43802

    @After
    fun tearDown() {
        app.server.stop()
    }

    private fun load(vararg args: Any): List<LearningProgramsDatabase> = runBlocking {
        val results = mutableListOf<LearningProgramsDatabase>()
        var error: Throwable? = null
        LearningProgramCompoundRepository(moduleId).updatedAtData(
            EmitBuilder<LearningProgramsDatabase>()
                .onSuccess { data, _ -> results += data }
                .onError { error = it }
                .build(),
            *args
        )
        error?.let { throw it }
        results
    }

    @Test
    fun catalogueAndOpenedProgramComeFromTheServer() {
        val loaded = load()
        assertEquals(listOf(501, 502, 503), loaded.single().learningPrograms.map { it.id }.sorted())

        load(LearningProgramsDataRepository.ID(501))
        val provider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        val program = provider.getLearningProgramsByIds(501).single()
        assertEquals("Welcome to the company", program.name)
        assertEquals(listOf("Getting started", "Check yourself"), program.sections!!.sortedBy { it.order }.map { it.name })
        val materials = program.sections!!.flatMap { it.materials.orEmpty() }
        assertEquals(setOf(701, 702, 703, 704), materials.map { it.id }.toSet())
        // the test material is stored with its questions; its time limit is kept in seconds
        val test = materials.single { it.id == 702 }
        assertEquals(900, test.testTimeSec)
        assertEquals(40, materials.single { it.id == 701 }.statistic?.percent)
    }

    @Test
    fun answersAndRatingMadeOfflineAreSentWhenTheNetworkIsBack() {
        val assembly = BaseApp.getApplication().assembly
        val offlineStatistics = assembly.getInstance(MaterialOfflineStatisticsProvider::class.java)
        val offlineReviews = assembly.getInstance(ProgramOfflineReviewsProvider::class.java)
        offlineStatistics.addObject(ProgramMaterialOfflineStatistic().apply {
            id = 702
            type = "test"
            startTime = 100
            endTime = 200
            results = arrayListOf(LearningProgramTestUserResult(901, listOf(911), null, "none", "", 0))
        })
        offlineReviews.addObject(ProgramReview(501).apply {
            moduleId = this@LearningProgramsSyncTest.moduleId
            userId = 1
            mark = 5
            comment = "Short and clear"
        })

        runBlocking { LearningProgramSendRepository(moduleId).sendData(null) }

        val data = app.server.store.file("learning_programs").asJsonObject
        val sent = data.getAsJsonArray("material_statistics").map { it.asJsonObject }.single { it.get("id").asInt == 702 }
        assertEquals(1, sent.getAsJsonArray("user_results")[0].asJsonObject.getAsJsonObject("user_answers").get("911").asInt)
        val review = data.getAsJsonArray("feedback").map { it.asJsonObject }
            .single { it.get("learning_program_id").asInt == 501 && it.get("comment").asString == "Short and clear" }
        assertEquals(5, review.get("mark").asInt)
        // what the server took leaves the offline tables
        assertTrue(offlineStatistics.list.isEmpty())
        assertTrue(offlineReviews.list.isEmpty())
    }

    // I05: a test is taken to its result: a question scores only when its answers match exactly;
    // one of two equal questions right gives 50%, under the material's 70% barrier.
    @Test
    fun testTakenToItsResult() {
        load()
        load(LearningProgramsDataRepository.ID(501))
        val interactor = ProgramMaterialTestInteractor()
        val material = interactor.getMaterial(702)!!
        val questions = interactor.getQuestions(material)
        assertEquals(listOf(901, 902), questions.map { it.id })
        // the right answer to the first question, a wrong one to the second
        questions.flatMap { it.items }.filterIsInstance<McqAnswer>()
            .filter { it.id == 911 || it.id == 921 }
            .forEach { it.setSelected(true) }

        val result = runBlocking { interactor.endSession(1, material, questions) }

        assertEquals(5, result.points)
        assertEquals(50, result.percent)
        assertEquals("failure", result.status)
        assertEquals(listOf(911), result.results.single { it.id == 901 }.userAnswers)
    }

    // I02: a required material not yet passed locks every material after it, in later sections too
    @Test
    fun materialsAfterAnUnfinishedRequiredOneAreLocked() {
        load()
        load(LearningProgramsDataRepository.ID(501))
        val provider = BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        val program = provider.getLearningProgramsByIds(501).single()

        assertEquals(listOf(703, 702, 704), LearningProgramsInteractor().getLockedMaterialIds(program))
    }

    // I07: a comment written on a program is read back with the program's comments
    @Test
    fun commentsAreReadAndWritten() {
        val interactor = ProgramCommentsInteractor()
        runBlocking { interactor.sendComment(501, null, "Thanks, found it") }

        val comments = runBlocking { interactor.getComments(501, null, null) }.first
        val texts = comments.mapNotNull { (it.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description }
        assertEquals(setOf("Where do I find the buddy list?", "Thanks, found it"), texts.toSet())
    }
}
