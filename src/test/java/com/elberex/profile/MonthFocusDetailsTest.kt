package com.elberex.profile

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.commonresources.data.StatusMaterial
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper
import com.elberex.core.view.results_widget.MonthFocus
import com.google.gson.FieldNamingPolicy
import com.google.gson.GsonBuilder
import com.elberex.core.providers.ColorProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.feather.Provides
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.core.parser.ModuleParsedData
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.ModuleManager
import kotlinx.coroutines.runBlocking
import com.elberex.modules.ModuleArguments
import com.elberex.router.Router
import com.elberex.screens.ScreenModule
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

// C01 (month focus): the dashboard's month focus widget opened whole from ProfileAndroidRouter; its
// items are listed from the server and a tapped test opens in the evaluations module. Then the rule its rows rest on: a
// failed item shows its progress bar even at 0 percent.
@RunWith(RobolectricTestRunner::class)
@Config(application = ProfileTest.TestApp::class)
class MonthFocusDetailsTest {

    private lateinit var server: StubServer

    @Before
    fun setUp() {
        TestAndroidKeyStore.install()
        val timeHandler = ElberexTimeHandler(Robolectric.buildActivity(Activity::class.java).get())
        // what the screens' routing reads besides the dashboard module's test dependencies
        BaseApp.getApplication().assembly.addDependencyContainer(object : DependencyContainer {
            @Provides
            fun provideStrings(): StringProvider = StringProvider(BaseApp.getApplication())

            @Provides
            fun provideColors(): ColorProvider = ColorProvider(BaseApp.getApplication())

            @Provides
            fun provideTimeHandler(): ElberexTimeHandler = timeHandler
        })
        server = StubServer().start()
        ProfileTest.baseUrl = server.url + "/v1/"
        val body = """{"company_id":1,"login":"anna.petrova","pass":"Anna-2026!"}""".toRequestBody("application/json".toMediaType())
        val response = OkHttpClient().newCall(Request.Builder().url(server.url + "/v1/auth/login").post(body).build())
            .execute().body!!.string()
        ProfileTest.token = JsonParser.parseString(response).asJsonObject.getAsJsonObject("success").get("access_token").asString
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun monthFocusItemsAreListedAndATappedTestOpensInItsModule() {
        val app = BaseApp.getApplication()
        runBlocking { app.assembly.getInstance(ConfigurationManager::class.java).apply { updateConfiguration(1); updateModules() } }
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        val router = ProfileAndroidRouter(Router())
        router.setModule(object : ScreenModule<ProfileAndroidRouter, ModuleArguments>(router, app.assembly) {
            override fun getId() = 43801
        })
        router.attachViewContainer(activity, container, null, null)

        router.startMonthFocusDetailsScreen()
        val list = waitFor { container.findViewById<RecyclerView>(com.elberex.core.R.id.list)?.takeIf { it.adapter?.itemCount == 2 } }
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 1920)

        val texts = texts(list)
        assertTrue(texts.toString(), texts.contains("Welcome to the company") && texts.contains("Product basics"))
        (0 until list.childCount).map { list.getChildAt(it) }.first { "Product basics" in texts(it) }.performClick()

        // the test opens in the evaluations module, on the app's module stack
        val modules = app.assembly.getInstance(ModuleManager::class.java).router
        val module = waitFor { modules.currentItem?.takeIf { it.id == 43803 } }
        val link = (module.arguments as ModuleParsedData).deeplink.url.pathSegments
        assertTrue(link.toString(), "11" in link)
    }

    @Test
    fun aFailedItemShowsItsProgressEvenAtZeroPercent() {
        val mapper = BaseApp.getApplication().assembly.getInstance(MonthFocusWidgetDtoToComponentDataMapper::class.java)
        val gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
        fun item(status: String, percent: Int) = mapper.map(gson.fromJson(
            """{"entity_id":11,"entity_type":"test","progress_status":"$status","percent":$percent}""", MonthFocus::class.java))

        val failed = item("fail", 0)
        val appointed = item("appointed", 0)

        assertEquals(listOf(StatusMaterial.FAILURE), failed.get<StatusComponent>()!!.statusMaterials)
        assertEquals(0f, failed.get<ProgressComponent>()!!.count)
        assertEquals(listOf(StatusMaterial.ASSIGNED), appointed.get<StatusComponent>()!!.statusMaterials)
        assertNull(appointed.get<ProgressComponent>())
    }

    private lateinit var container: FrameLayout

    private fun <T> waitFor(get: () -> T?): T {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("the screen did not show its list: " + texts(container) + " " + container.childCount)
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
