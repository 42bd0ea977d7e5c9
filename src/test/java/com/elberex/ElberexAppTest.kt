package com.elberex

import android.app.AlertDialog as PlatformAlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import java.io.File
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import com.elberex.AppHost.Companion.UNBLOCK
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.commonresources.views.CounterBadge
import com.elberex.core.services.auth.AuthStorage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import com.elberex.core.activity.LauncherActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import android.app.NotificationManager
import com.elberex.mobileservice.gms.messaging.FirebaseCloudMessagingService
import com.elberex.reminder.ReminderService
import com.elberex.reminder.ReminderThread
import com.google.firebase.messaging.RemoteMessage
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.experimental.LazyApplication
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.concurrent.TimeUnit

// The app's start and app-wide work, through ElberexApp and LauncherActivity as the manifest names
// them, against the stand-in server; a person's taps on what the screens show. The sign-in tests
// sign in on the screens; the others start signed in (SignedInApp, one sign-in for them).
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class ElberexAppTest {

    private val host = AppHost()

    @Before
    fun keyStore() = TestAndroidKeyStore.install()

    @After
    fun stop() = host.stop()

    private fun screenName() = host.screen()?.javaClass?.simpleName

    /** Signs in and reads the seed's blocking admin message: the first module is in front. */
    private fun toMain() {
        host.start()
        host.signIn()
        host.click(UNBLOCK)
    }

    // The launcher opens sign-in; signed in, the main activity shows the first module.
    @Test
    fun launchOpensSignInThenTheFirstModule() {
        host.start()
        assertEquals("MultipleLoginScreen", screenName())
        assertTrue(host.texts().contains("Login and password"))
        host.signIn()
        assertEquals(AppHost.MAIN_ACTIVITY, host.top().javaClass.name)
        assertEquals("BlockingMessageScreen", screenName())
        host.click(UNBLOCK)
        assertTrue(AppHost.assembly().getInstance(AuthStorage::class.java).accessToken.isNotEmpty())
        assertTrue(screenName() != "BlockingMessageScreen")
    }

    // The drawer lists the configuration's menu modules in its order, each titled (the
    // competencies are shown within tests and surveys; KPI, certificates, personal data and
    // registration open from other screens), and opens each; its sync button syncs.
    @Test
    @Config(application = SignedInApp::class)
    fun drawerOpensEachModuleAndSyncs() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        assertEquals(listOf("Dashboard", "Learning programs", "Tests and surveys", "Events", "Tasks",
            "Knowledge base", "Discover", "Messages", "My team", "Results", "Achievements", "Shop", "Company site"),
            drawerTitles())
        val opened = mutableMapOf<String, String?>()
        for (title in listOf("Tests and surveys", "Knowledge base", "Shop", "Learning programs")) {
            host.openDrawer()
            drawerTitles(until = title)
            host.click(title)
            opened[title] = host.screen()?.javaClass?.name
        }
        assertEquals(mapOf(
            "Tests and surveys" to "com.elberex.attestation",
            "Knowledge base" to "com.elberex.info",
            "Shop" to "com.elberex.gift_store",
            "Learning programs" to "com.elberex.learningprograms",
        ), opened.mapValues { (_, cls) -> cls?.split(".")?.take(3)?.joinToString(".") })

        host.openDrawer()
        host.click(R.id.sync_image)
        val updated = host.app.getString(R.string.common_results_updated_text)
        host.settle { host.texts().contains(updated) }
        assertTrue(host.texts().contains(updated))
    }

    // The drawer's learning programs show their number of new items as the server counts them
    // (is-new/count): the seed's one new program.
    @Test
    @Config(application = SignedInApp::class)
    fun drawerShowsTheLearningProgramsNewCount() {
        host.startSignedIn(javaClass)
        host.openDrawer()
        drawerTitles(until = "Learning programs")
        val menu = host.top().findViewById<RecyclerView>(R.id.menu)
        val counter = (0 until menu.childCount).map { menu.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.title)?.text?.toString() == "Learning programs" }
            .findViewById<CounterBadge>(R.id.item_counter)
        assertEquals(android.view.View.VISIBLE, counter.visibility)
        assertEquals("1", CounterBadge::class.java.getDeclaredField("text").apply { isAccessible = true }.get(counter))
    }

    /** The drawer's rows as a person scrolling it down reads them, up to the row [until]. */
    private fun drawerTitles(until: String? = null): List<String> {
        val menu = host.top().findViewById<RecyclerView>(R.id.menu)
        val seen = linkedSetOf<String>()
        for (position in 0 until menu.adapter!!.itemCount) {
            menu.scrollToPosition(position)
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            (0 until menu.childCount).mapNotNull { menu.getChildAt(it).findViewById<TextView>(R.id.title) }
                .forEach { seen.add(it.text.toString()) }
            if (until != null && until in seen) break
        }
        return seen.toList()
    }

    // The drawer's exit item asks first; confirmed, the session ends and sign-in is back;
    // signing in again opens the dashboard.
    @Test
    fun confirmedLogoutReturnsToSignIn() {
        toMain()
        host.openDrawer()
        host.click(R.id.item_exit)
        val dialog = ShadowDialog.getLatestDialog()
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ?: (dialog as PlatformAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        host.settle(60) { screenName() == "MultipleLoginScreen" }
        assertEquals("MultipleLoginScreen", screenName())
        assertEquals("", AppHost.assembly().getInstance(AuthStorage::class.java).accessToken)
        host.signIn()
        assertEquals("ProfileMainScreen", screenName())
    }

    // The server ends the session (its tokens refused, the refresh too): the app logs out.
    @Test
    fun sessionEndedByTheServerLogsOut() {
        toMain()
        val sessions = host.server.store.javaClass.getDeclaredField("sessions").apply { isAccessible = true }
        (sessions.get(host.server.store) as MutableList<*>).clear()
        host.openDrawer()
        host.click(R.id.sync_image)
        host.settle(60) { screenName() == "MultipleLoginScreen" }
        assertEquals("MultipleLoginScreen", screenName())
        assertEquals("", AppHost.assembly().getInstance(AuthStorage::class.java).accessToken)
    }

    // With the session ended (its refresh refused), a screen whose calls take the 401 as
    // a failed connection (Tasks) logs out too.
    @Test
    fun refusedRefreshLogsOutFromAnyScreen() {
        toMain()
        synchronized(host.server.store) {
            host.server.store.sessionByAccessToken(AppHost.assembly().getInstance(AuthStorage::class.java).accessToken)!!
                .refreshToken = "ended"
            host.server.store.expireAccessTokens()
        }
        host.openDrawer()
        host.click("Tasks")
        host.settle(60) { screenName() == "MultipleLoginScreen" }
        assertEquals("MultipleLoginScreen", screenName())
        assertEquals("", AppHost.assembly().getInstance(AuthStorage::class.java).refreshToken)
    }

    // The server has a newer build: after sign-in the update screen offers it; Update (over
    // the current connection) downloads it with its progress shown and hands it to the installer.
    @Test
    fun newerBuildIsDownloadedAndHandedToTheInstaller() {
        host.start(seed = { store ->
            store.company(1)!!.getAsJsonObject("last_build").addProperty("version", "10.9.0")
        })
        host.signIn { screenName()?.contains("Update") == true }
        assertEquals("UpdateScreen", screenName())
        assertTrue(host.texts().contains("A new version is available"))
        host.waitFor("Update")
        host.click("Update")
        val dialog = ShadowDialog.getLatestDialog()
        (dialog as? AlertDialog)?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
            ?: (dialog as PlatformAlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()

        val installer = otherAppStarted()
        assertEquals(Intent.ACTION_VIEW, installer.action)
        assertEquals("application/vnd.android.package-archive", installer.type)
        assertEquals("content://com.elberex.provider/external_cache/elberex-10.8.1.apk", installer.dataString)
        assertEquals(65536L, File(host.app.externalCacheDir, "elberex-10.8.1.apk").length())
        // The download's progress shows in place of the button.
        assertTrue(host.texts().toString(), host.texts().any { it.matches(Regex("\\d+% of .+")) })
        assertTrue(host.views().none { it.id == R.id.update_button })
    }

    /**
     * Runs the main looper until the app starts another app's activity (an intent without a
     * component of this app, which the host doesn't start), and returns it.
     */
    private fun otherAppStarted(): Intent {
        val end = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(host.app).peekNextStartedActivity()
            if (next != null && next.component == null) return shadowOf(host.app).nextStartedActivity
            Thread.sleep(50)
        }
        throw AssertionError("No other app started")
    }

    // A web link opened with the app killed (signed in before) opens its module.
    @Test
    @Config(application = SignedInApp::class)
    fun linkWithTheAppKilledOpensItsModule() {
        host.startSignedIn(javaClass)
        host.started.forEach { if (!it.get().isFinishing) it.pause().stop().destroy() }
        host.launch(host.link("events"))
        assertEquals("EventsHomeScreen", screenName())
    }

    // A web link opened with nobody signed in opens its screen once the user has signed in.
    @Test
    fun linkOpenedBeforeSignInOpensAfterIt() {
        host.start(host.link("tasks"))
        host.signIn()
        host.click(UNBLOCK)
        assertEquals("TasksWrapperScreen", screenName())
    }

    // The same with an events link: the events' menu is theirs once they show.
    @Test
    fun eventsLinkOpenedBeforeSignInOpensAfterIt() {
        host.start(host.link("events"))
        host.signIn()
        host.click(UNBLOCK)
        assertEquals("EventsHomeScreen", screenName())
        host.waitFor("Spring product launch")
        assertTrue(host.views().filterIsInstance<Toolbar>().any { it.menu.findItem(R.id.events_search) != null })
    }

    // The server asks this user for an access code: its screen shows after sign-in, a wrong
    // code tells the attempts left, the right one goes on to the main screen.
    @Test
    fun accessCodeAskedAfterSignInLetsTheRightCodeIn() {
        host.start()
        host.signIn("dana.kim", "Dana-2026!") { screenName() == "AccessCodeScreen" }
        assertEquals("AccessCodeScreen", screenName())
        assertTrue(host.texts().contains("3 attempts left"))
        host.type("1111")
        host.click(R.id.accept_code_btn)
        host.waitFor("2 attempts left")
        host.type("2468")
        host.click(R.id.accept_code_btn)
        host.settle(60) { host.top().javaClass.name == AppHost.MAIN_ACTIVITY }
        assertEquals(AppHost.MAIN_ACTIVITY, host.top().javaClass.name)
    }

    // A web link opened while the main screen is in front, then from the background.
    @Test
    @Config(application = SignedInApp::class)
    fun linkWithTheAppOpenOrInTheBackgroundOpensItsModule() {
        host.startSignedIn(javaClass)
        host.launch(host.link("events"))
        assertEquals("EventsHomeScreen", screenName())
        host.toBackground()
        host.launch(host.link("tasks"))
        assertEquals("TasksWrapperScreen", screenName())
        assertTrue(host.texts().contains("Shelf check"))
    }

    // The site's root link, with no path, opened while the main screen is in front: the
    // dashboard shows, as for the site's root.
    @Test
    @Config(application = SignedInApp::class)
    fun siteRootLinkWithNoPathOpensTheDashboard() {
        host.startSignedIn(javaClass)
        host.launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://learn.example.org/")))
        assertEquals(AppHost.MAIN_ACTIVITY, host.top().javaClass.name)
        assertEquals("ProfileMainScreen", screenName())
    }

    // A link whose query has a parameter without a value, opened while the main screen is in
    // front, opens its module.
    @Test
    @Config(application = SignedInApp::class)
    fun linkWithAParameterWithoutAValueOpensItsModule() {
        host.startSignedIn(javaClass)
        host.launch(host.link("events?utm"))
        assertEquals("EventsHomeScreen", screenName())
    }

    // A push while signed in is shown as a notification that opens the app at its link.
    @Test
    @Config(application = SignedInApp::class)
    fun pushIsNotifiedAndOpensItsLink() {
        host.startSignedIn(javaClass)
        val push = RemoteMessage.Builder("elberex@push").setData(mapOf(
            "type" to "learning_program_test_checked",
            "type_id" to "77",
            "title" to "Test checked",
            "body" to "Your answer to <b>Safety basics</b> was checked",
            "deeplink" to "https://learn.example.org/1/learning_programs",
        )).build()
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onMessageReceived(push)

        val shown = shadowOf(host.app.getSystemService(NotificationManager::class.java)).allNotifications.single()
        assertEquals("Test checked", shadowOf(shown).contentTitle)
        assertEquals("Your answer to Safety basics was checked", shadowOf(shown).contentText)
        val opens = shadowOf(shown.contentIntent).savedIntent
        assertEquals(LauncherActivity::class.java.name, opens.component!!.className)
        assertEquals("https://learn.example.org/1/learning_programs", opens.dataString)
    }

    // Signed in, the app starts its reminder service; the server's "not using the app"
    // reminder (due at once here) counts from the app going to the background and is shown as a
    // notification when the service's thread wakes for its next check.
    @Test
    fun reminderIsScheduledAndFiredAsANotification() {
        host.start(seed = { store ->
            store.file("app").asJsonObject.getAsJsonObject("notifications_config").getAsJsonArray("config")
                .map { it.asJsonObject }.first { it.get("type").asString == "not_using_app" }
                .getAsJsonArray("reminders")[0].asJsonObject.addProperty("hours", 0)
        })
        host.signIn()
        host.click(UNBLOCK)
        val start = generateSequence { shadowOf(host.app).nextStartedService }
            .first { it.component!!.className == ReminderService::class.java.name }
        val service = Robolectric.buildService(ReminderService::class.java, start).create().startCommand(0, 1)
        val thread = Thread.getAllStackTraces().keys.filterIsInstance<ReminderThread>().single()
        val notifications = shadowOf(host.app.getSystemService(NotificationManager::class.java))
        try {
            host.toBackground()
            host.settle(30) { notifications.allNotifications.isNotEmpty().also { if (!it) thread.interrupt() } }
            val shown = notifications.allNotifications.single()
            assertEquals("Elberex", shadowOf(shown).contentTitle)
            assertEquals("You have not opened the app for three days: new materials are waiting.", shadowOf(shown).contentText)
            assertEquals(LauncherActivity::class.java.name, shadowOf(shown.contentIntent).savedIntent.component!!.className)
        } finally {
            service.destroy()
            thread.interrupt()
            thread.join(5000)
        }
    }
}
