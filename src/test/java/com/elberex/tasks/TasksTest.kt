package com.elberex.tasks

import android.app.Activity
import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.data.api.response.TimeAndLocationRequestPart
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.screens.history_tasks.HistoryTasksInteractor
import com.elberex.tasks.screens.process.TaskProcessInteractor
import com.elberex.tasks.screens.tasks.TasksInteractor
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.di.annotations.UploadOkHttp
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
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

// E01, E02, E04, E05: tasks by category with their new marks; a field checked on the server; answers
// sent, with the fields the server rejects named; the answer history showing the sent answer.
@RunWith(RobolectricTestRunner::class)
@Config(application = TasksTest.TestApp::class)
class TasksTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 1
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                @Provides
                @Singleton
                fun provideModuleManager(): ModuleManager = ModuleManager(Router())

                @Provides
                @IsUnitedBuild
                fun isUnited(): Boolean? = false

                @Provides
                @IsUnitedBuild
                fun isUnitedValue(): Boolean = false

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

                @Provides
                @UploadOkHttp
                fun provideUploadClient(): OkHttpClient = provideClient()

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }

                @Provides
                fun provideStrings(): TasksStringProvider = TasksStringProvider(this@TestApp)

                @Provides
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
        server = StubServer().start()
        baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun tasksAreListedByCategoryWithTheirNewMarks() = runBlocking {
        val tasks = TasksInteractor()

        val categories = tasks.getCategories().map { it.get(TitleComponent::class.java)!!.title }
        val (items, meta) = tasks.getTasksByPage(listOf(1), 1)

        assertEquals(listOf("Store checks", "Reports"), categories)
        assertEquals(listOf("Shelf check", "Opening hours"), items.map { it.get(TitleComponent::class.java)!!.title })
        assertEquals(listOf(true, false), items.map { it.contains(IsNewComponent) })
        assertEquals(1, meta.hasNew)
    }

    @Test
    fun aTaskIsFilledCheckedAndSentAndShowsInTheHistory() = runBlocking {
        val process = TaskProcessInteractor()
        val time = TimeAndLocationRequestPart(process.getTimeInMillis().success!!.timestamp, null, null)

        val task = process.getTaskById(31)
        val wrongCode = process.isFieldValid(31, 311, "12a")
        val rightCode = process.isFieldValid(31, 311, "1234")
        val rejected = process.sendAnswers(31, mapOf(311 to Answer("12a")), time)
        val sent = process.sendAnswers(31, mapOf(311 to Answer("1234"), 312 to Answer(null, optionIds = listOf(1))), time)
        val history = HistoryTasksInteractor().getAnswersByPage(emptyList(), 1).first

        assertTrue(task != null)
        assertEquals(1006, wrongCode.error!!.code)
        assertEquals(1, rightCode.success)
        assertEquals(listOf(311, 312), rejected.error!!.log)
        assertEquals("Shelf check", sent.success!!.task.name)
        assertEquals(listOf("Shelf check", "Opening hours"), history.map { it.get(DescriptionComponent::class.java)!!.description })
        assertEquals("checking", history.first().get(IndicatorComponent::class.java)!!.status)
    }
}
