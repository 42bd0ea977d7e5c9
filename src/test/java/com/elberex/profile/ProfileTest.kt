package com.elberex.profile

import com.elberex.authorization.TestAndroidKeyStore
import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.elberex.commonresources.views.elberex_edit_text.ElberexEditText
import com.elberex.core.services.analytics.AnalyticManager
import com.elberex.core.services.analytics.PerformanceManager
import com.elberex.core.di.annotations.IsTablet
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.ModuleArguments
import com.elberex.profile.screens.downloads.DownloadsAndroidScreen
import com.elberex.profile.screens.favorites.FavoriteMaterialsListScreen
import com.elberex.profile.screens.info.InfoScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile_settings.ProfileSettingsScreen
import com.elberex.screens.ScreenModule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsNewService
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.services.ElberexAndroidDownloadsDaoProvider
import com.elberex.attestation.AttestationDependencies
import com.elberex.core.screens.CoreScreensDependencies
import com.elberex.info.InfoDependencies
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.app.LocaleManager
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.providers.ActivityDependencies
import com.elberex.services.ElberexDeeplinkHandler
import com.elberex.services.FullSynchronizationService
import com.elberex.services.ModuleAvailabilityProviderImpl
import com.elberex.services.ModuleDescriptionProviderImpl
import com.elberex.support_services.SupportServicesStoreImpl
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.di.annotations.Configuration
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationDaoProvider
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.feather.Provides
import com.elberex.modules.ModuleManager
import android.content.DialogInterface
import android.Manifest
import android.content.Intent
import android.net.Uri
import androidx.emoji.bundled.BundledEmojiCompatConfig
import androidx.emoji.text.EmojiCompat
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.parser.ModuleParsedData
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.SimpleUrlDownloadable
import java.util.Locale
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import com.elberex.core.annotations.SingleModuleContainer
import com.elberex.core.module.ModuleRouter
import com.elberex.core.module.RouterFactory
import com.elberex.core.module.SupportModuleFactory
import com.elberex.modules.ElberexLegacyModuleFactory
import com.elberex.modules.ElberexRouterFactory
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.view.SingleModuleActivity
import com.elberex.objectstore.DaoProvider
import com.elberex.profile.screens.edit.EditPasswordInteractor
import com.elberex.router.Router
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubserver.StubServer
import com.google.gson.JsonParser
import java.io.File
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

// C01-C06, each started from ProfileAndroidRouter with the stand-in server: the dashboard's widgets
// (an item opening its module), the settings (haptics kept, a new avatar picked, cropped and sent, the interface
// language changed), the password change (a wrong old password refused), the user's profile page, the
// favorites sorted, filtered and opened, a download deleted.
@RunWith(RobolectricTestRunner::class)
@Config(application = ProfileTest.TestApp::class, qualifiers = "h3000dp")
class ProfileTest {

    class TestApp : BaseApp() {
        override fun getStartModuleId() = 0
        override fun addDependencies(assembly: Assembly) {
            super.addDependencies(assembly)
            assembly.addDependencyContainer(object : DependencyContainer {
                @Provides
                fun provideContext(): Context = this@TestApp

                // the app's module stack, as its DependenciesProvider binds it: a tap that opens
                // another module goes through it
                @Provides
                @Singleton
                fun provideModuleManager(router: ModuleRouter): ModuleManager = router

                @Provides
                fun provideRouterFactory(): RouterFactory = ElberexRouterFactory()

                @Provides
                fun provideLegacyModules(): SupportModuleFactory = ElberexLegacyModuleFactory()

                @Provides
                @SingleModuleContainer
                fun provideSingleModuleActivity(): Class<out BaseModuleActivity> = SingleModuleActivity::class.java

                @Provides
                fun provideScreenRouter(): Router<Screen<*, *, *, *, *>> = Router()

                @Provides
                @IsUnitedBuild
                fun provideIsUnitedBuild(): Boolean? = true

                @Provides
                @Configuration
                fun provideConfigurationDao(dao: ConfigurationDaoProvider): DaoProvider = dao

                @Provides
                @BaseUrl
                fun provideBaseUrl(): String = baseUrl

                @Provides
                fun provideClient(): OkHttpClient = OkHttpClient.Builder().addInterceptor { chain ->
                    chain.proceed(chain.request().newBuilder().header("Authorization", "Bearer $token").build())
                }.build()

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
                @MainThread
                fun provideMainThread(): Scheduler = AndroidSchedulers.mainThread()

                @Provides
                fun provideLinks(): DeepLinkHandler = ElberexDeeplinkHandler()

                @Provides
                @Singleton
                fun provideFullSync(impl: FullSynchronizationService): FullSyncService = impl

                @Provides
                fun provideModules(impl: ModuleAvailabilityProviderImpl): ModuleAvailabilityProvider = impl

                @Provides
                fun provideModuleDescriptions(impl: ModuleDescriptionProviderImpl): ModuleDescriptionProvider = impl

                @Provides
                @Singleton
                fun provideLocales(store: KeyValueStore): LocaleManager = LocaleManager(store)

                @Provides
                @Singleton
                fun provideSupportServices(): SupportServicesStore = SupportServicesStoreImpl()

                @Provides
                @Singleton
                fun provideIsNewService(@BaseUrl url: String, client: OkHttpClient, bus: AppEventBus): IsNewService =
                    IsNewService(url, client, bus)

                @Provides
                @Singleton
                fun provideDownloadBinder(client: OkHttpClient): DownloadServiceBinder = DownloadServiceBinder().apply {
                    init(this@TestApp, client, ElberexAndroidDownloadsDaoProvider(this@TestApp))
                }

                @Provides
                fun provideNetwork(): NetworkStateProvider = object : NetworkStateProvider {
                    override fun isConnected() = true
                    override fun addListener(listener: NetworkStateListener) {}
                    override fun removeListener(listener: NetworkStateListener) {}
                }
            })
            assembly.addDependencyContainer(CoreScreensDependencies())
            assembly.addDependencyContainer(ProfileDependencies())
            assembly.addDependencyContainer(AttestationDependencies())
            assembly.addDependencyContainer(InfoDependencies())
        }

        override fun startAppFromDeeplink(launcherActivity: Activity) {}

        // as ElberexApp does: the language sheet shows each language's flag
        override fun onCreate() {
            super.onCreate()
            EmojiCompat.init(BundledEmojiCompatConfig(this))
        }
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

    @Test
    fun theDashboardShowsTheUserAndTheServersWidgets() {
        open { it.handleArguments(null) }

        val texts = waitForTexts { "My progress" in it }
        assertTrue(texts.toString(), router.currentScreen is ProfileMainScreen)
        assertTrue(texts.toString(), texts.any { "Anna" in it })

        // a month focus item opens in its module, on the app's module stack
        tap("Welcome to the company")
        assertModuleOpened(43802, "program", "501")

        // the favorites action of the data tab opens the favorites
        waitFor { container.findViewById<View>(R.id.favorite_layout) }.performClick()
        waitForTexts { "Safety basics" in it }
        assertTrue(router.currentScreen is FavoriteMaterialsListScreen)
    }

    @Test
    fun theInterfaceLanguageChangesAndIsKept() {
        // the company offers German besides English
        server.store.company(1)!!.getAsJsonObject("configuration").getAsJsonObject("language_settings")
            .getAsJsonArray("languages").add(JsonParser.parseString("""{"id":"de","locale":"de_DE","name":"Deutsch"}"""))
        open { it.startProfileSettingsScreen() }
        waitForTexts { "anna.petrova" in it }

        container.findViewById<View>(R.id.interface_language_button).performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        val list = dialog.findViewById<RecyclerView>(R.id.dialog_list)
        val german = (0 until list.adapter!!.itemCount).first { texts(list.findViewHolderForAdapterPosition(it)!!.itemView).any { t -> t.endsWith("Deutsch") } }
        list.findViewHolderForAdapterPosition(german)!!.itemView.performClick()
        dialog.findViewById<View>(R.id.dialog_confirm).performClick()

        // the new language is synced, then the screen is started again in it
        waitFor { activity.isDestroyed.takeIf { it } }
        assertEquals(Locale.GERMANY, LocaleManager(app.assembly.getInstance(KeyValueStore::class.java)).interfaceLocale)
    }

    @Test
    fun settingsKeepHapticsAndTheNewAvatar() {
        Settings.System.putInt(app.contentResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1)
        open { it.startProfileSettingsScreen() }
        waitForTexts { "anna.petrova" in it }

        container.findViewById<View>(R.id.haptics_setting).performClick()
        assertTrue(app.assembly.getInstance(KeyValueStore::class.java).getBoolean("haptics"))

        // a new avatar: picked from the gallery, cropped, sent
        val picture = File.createTempFile("avatar", ".png")
        picture.outputStream().use { Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        val settings = router.currentScreen as ProfileSettingsScreen
        container.findViewById<View>(R.id.avatar).performClick()
        waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }.findViewById<View>(R.id.take_from_gallery).performClick()
        val pick = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.action)
        // the module activity hands the gallery's answer to the screen
        settings.view.onActivityResult(pick.requestCode, Activity.RESULT_OK, Intent().setData(Uri.fromFile(picture)))
        waitFor { container.findViewById<View>(R.id.cropper_done) }.performClick()

        val changed = app.getString(R.string.profile_your_avatar_is_changed)
        waitFor { texts(activity.window.decorView).takeIf { changed in it } }
        assertTrue(router.currentScreen is ProfileSettingsScreen)
        assertTrue(settings.interactor.getUserInfo().blockingLast().avatar.origin!!.url!!.endsWith("/files/avatars/101"))
    }

    @Test
    fun aWrongOldPasswordIsRefusedAndTheRightOneLetsThePasswordChange() {
        open { it.startEditPasswordScreen() }
        val input = container.findViewById<ElberexEditText>(R.id.edit_password_text)
        val save = container.findViewById<View>(R.id.save_button)
        val newPasswordTitle = app.getString(R.string.profile_change_password_title)

        input.setText("not-my-password")
        save.performClick()
        waitFor { input.isActivated.takeIf { it } }
        assertTrue(app.getString(R.string.profile_current_pass_text) in texts(container))

        input.setText("Anna-2026!")
        save.performClick()
        waitForTexts { newPasswordTitle in it }
        val before = app.assembly.getInstance(AuthStorage::class.java).accessToken
        input.setText("Better-2027")
        save.performClick()
        waitFor { app.assembly.getInstance(AuthStorage::class.java).accessToken.takeIf { it != before } }
        assertNull(runBlocking { EditPasswordInteractor().validatePassword("Better-2027").error })
    }

    @Test
    fun theProfilePageShowsTheUsersData() {
        open { it.startInfoUserScreen() }

        val texts = waitForTexts { "Victor Hale" in it }
        assertTrue(texts.toString(), router.currentScreen is InfoScreen && "Sales" in texts)
    }

    @Test
    fun favoritesAreSortedFilteredByTypeAndOpened() {
        // two more favorites, as the materials' favorite buttons add them
        addFavorite("""{"entity_type":"test","entity_id":11,"name":"Product basics","level_name":"Basic"}""")
        addFavorite("""{"entity_type":"learning_program","entity_id":501,"name":"Welcome to the company","module_id":43802,""" +
            """"module_name":"Learning programs","category_id":11,"category_name":"Onboarding"}""")
        open { it.startFavoritesScreen() }
        val names = listOf("Product basics", "Safety basics", "Welcome to the company")
        fun shown() = texts(container).filter { it in names }
        waitFor { shown().takeIf { it.size == 3 } }
        val view = (router.currentScreen as FavoriteMaterialsListScreen).view

        // Z-A from the sort menu
        view.onMenuItemSelected(RoboMenuItem(R.id.sort))
        answer(2)
        assertEquals(names.reversed(), waitFor { shown().takeIf { it == names.reversed() } })

        // only the tests from the filter menu
        view.onMenuItemSelected(RoboMenuItem(R.id.filter))
        answer(app.getString(R.string.common_tests_text))
        assertEquals(listOf("Product basics"), waitFor { shown().takeIf { it.size == 1 } })

        // the test opens in the evaluations module
        tap("Product basics")
        assertModuleOpened(43803, "11")
    }

    @Test
    fun aDownloadedProgramIsDeleted() {
        // a program downloaded earlier: its file and its row in the downloads table
        val file = File(app.filesDir, "lp501.zip").apply { writeBytes(ByteArray(2048)) }
        val key = EntityKey("learning_programs", 501)
        app.assembly.getInstance(DownloadsProvider::class.java).addList(listOf(Download("Welcome to the company", null,
            key, 43802, SimpleUrlDownloadable(server.url + "/files/lp501.zip", 2_000_000L), 0L, 0L, "download")))
        open { it.startDownloadsScreen() }
        waitForTexts { "Welcome to the company" in it }
        assertTrue(container.findViewById<TextView>(R.id.total_space).text.isNotEmpty())

        waitFor { container.findViewById<View>(R.id.download_container) }.performClick()
        val dialog = waitFor { ShadowDialog.getLatestDialog()?.takeIf { it.isShowing } }
        // the sheet's title, then its button "Delete <size>"
        click(dialog.window!!.decorView, texts(dialog.window!!.decorView).last { it.startsWith("Delete ") })

        val deleted = app.getString(R.string.common_deleted_alert)
        waitFor { texts(activity.window.decorView).takeIf { deleted in it } }
        assertTrue(!file.exists())
        // the row is kept as deleted until the collector clears it
        assertEquals("deleted", app.assembly.getInstance(DownloadsProvider::class.java).getStatus(key))
    }

    @Test
    fun downloadsSplitIntoUnfinishedToCancelAndDownloadedToDelete() {
        open { it.startDownloadsScreen() }
        val downloads = (router.currentScreen as DownloadsAndroidScreen).interactor
        val items = listOf("downloading", "in_queue", "paused", "download", "need_update", "deleted")
            .map { status -> ComponentData { +DownloadStatusStringComponent(status) } }

        val unfinished = downloads.getDownloadingGroup(items)!!
        val downloaded = downloads.createDownloadedGroup(items)!!

        assertEquals(items.take(3), unfinished.get<ListComponent>()!!.items)
        assertEquals("Cancel all", unfinished.get<DescriptionComponent>()!!.description)
        assertEquals(items.drop(3), downloaded.get<ListComponent>()!!.items)
        assertEquals("Delete all", downloaded.get<DescriptionComponent>()!!.description)
        assertNull(downloads.getDownloadingGroup(items.drop(3)))
    }

    private val app get() = BaseApp.getApplication()
    private lateinit var router: ProfileAndroidRouter
    private lateinit var container: FrameLayout
    private lateinit var activity: Activity

    private fun addFavorite(json: String) {
        OkHttpClient().newCall(Request.Builder().url(baseUrl + "favorites/add").header("Authorization", "Bearer $token")
            .post(json.toRequestBody("application/json".toMediaType())).build()).execute().close()
    }

    /** Clicks the clickable view that shows [text] in the screen. */
    private fun tap(text: String) = click(container, text)

    private fun click(root: View, text: String) {
        var view: View = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Picks [choice] (a position or a title) in the list dialog on top, then OK. */
    private fun answer(choice: Any) {
        val dialog = waitFor { (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing } }
        val list = dialog.listView
        val position = choice as? Int ?: (0 until list.adapter.count).first { list.adapter.getItem(it).toString() == choice }
        list.performItemClick(null, position, list.adapter.getItemId(position))
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The module [id] is on top of the app's module stack, opened by a link with [segments]. */
    private fun assertModuleOpened(id: Int, vararg segments: String) {
        val modules = app.assembly.getInstance(ModuleManager::class.java).router
        val module = waitFor { modules.currentItem?.takeIf { it.id == id } }
        val link = (module.arguments as ModuleParsedData).deeplink.url.pathSegments
        assertTrue(link.toString(), link.containsAll(segments.toList()))
    }

    /** The module's router on an activity, then [start] opens a screen through it. */
    private fun open(start: (ProfileAndroidRouter) -> Unit) {
        runBlocking { app.assembly.getInstance(ConfigurationManager::class.java).apply { updateConfiguration(1); updateModules() } }
        // the theme of the app's module activities
        activity = Robolectric.buildActivity(Activity::class.java).apply { get().setTheme(R.style.Theme_Elberex_Module) }.setup().get()
        container = FrameLayout(activity)
        activity.setContentView(container)
        app.assembly.addDependencyContainer(ActivityDependencies(activity))
        router = ProfileAndroidRouter(Router())
        router.setModule(object : ScreenModule<ProfileAndroidRouter, ModuleArguments>(router, app.assembly) {
            override fun getId() = 43801
        })
        router.attachViewContainer(activity, container, null, null)
        start(router)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun <T> waitFor(get: () -> T?): T {
        repeat(50) {
            shadowOf(Looper.getMainLooper()).idle()
            get()?.let { return it }
            Thread.sleep(100)
        }
        throw AssertionError("the screen did not show it: " + texts(container))
    }

    private fun waitForTexts(done: (List<String>) -> Boolean): List<String> =
        waitFor { texts(container).takeIf(done) }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun views(view: View): List<View> =
        listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
