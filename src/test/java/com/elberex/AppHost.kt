package com.elberex

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.view.GravityCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import com.elberex.core.activity.LauncherActivity
import com.elberex.core.app.BaseApp
import com.elberex.downloadable.DownloadService
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.stubserver.StubServer
import com.elberex.stubserver.StubStore
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAppTask
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient

/**
 * The app as the manifest names it (ElberexApp, LauncherActivity) in Robolectric, against the
 * stand-in server on the address of the app's config_api_url, driven as a person would: the
 * activities the app starts are started, texts read and clicked. A test class using it is marked
 * @LazyApplication(ON) so that [start] runs before the application is made.
 */
class AppHost {

    val started = mutableListOf<ActivityController<out Activity>>()
    /** The intents the app started for other apps, in order. */
    val external = mutableListOf<Intent>()
    lateinit var server: StubServer
    /** Whether the app's task is in front: not put in the background by [toBackground] since. */
    private var inFront = true
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the server and the app from the launcher; [intent] adds what a link or push brings. */
    fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), seed: (StubStore) -> Unit = {}): AppHost {
        prepareProcess()
        server = listen(null)
        seed(server.store)
        launch(intent)
        return this
    }

    /**
     * Starts the app (SignedInApp) signed in from the launcher and waits for the main activity,
     * reading the admin message that blocks it if the server has one. The server and the session
     * are [testClass]'s: started, and signed in on, by the class's first test and kept by its next
     * ones, so [seed] changes last for the class. A link is opened after it with [launch].
     */
    fun startSignedIn(testClass: Class<*>, login: String = LOGIN, password: String = PASSWORD,
                      seed: (StubStore) -> Unit = {}): AppHost {
        prepareProcess()
        server = if (shared != null && sharedBy == testClass.name) shared!! else listen(testClass.name)
        if (SignedInApp.login != login) SignedInApp.session = null
        SignedInApp.login = login
        SignedInApp.password = password
        seed(server.store)
        launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER))
        settle(60) { top().javaClass.name == MAIN_ACTIVITY }
        settleNetwork()
        if (texts().contains(UNBLOCK)) click(UNBLOCK)
        return this
    }

    /** Runs the main looper until the app's HTTP calls have ended for a while (a sync, a page). */
    fun settleNetwork() {
        awaitCallsEnd(60)
        settle()
    }

    private fun awaitCallsEnd(seconds: Int) {
        val calls = assembly().getInstance(OkHttpClient::class.java).dispatcher
        var quiet = 0
        settle(seconds) {
            if (calls.runningCallsCount() == 0) quiet++ else quiet = 0
            quiet > 5
        }
    }

    /**
     * A server on the app's API port, the one listening there before stopped (a class's shared
     * one, in whichever sandbox of the run it was started).
     */
    private fun listen(by: String?): StubServer {
        (System.getProperties()[SERVER_KEY] as? AutoCloseable)?.close()
        val started = StubServer().start(apiPort())
        System.getProperties()[SERVER_KEY] = AutoCloseable { started.stop() }
        shared = if (by != null) started else null
        sharedBy = by
        SignedInApp.session = null
        return started
    }

    fun launch(intent: Intent) {
        inFront = true
        open(intent.setClass(app, LauncherActivity::class.java))
        settle()
    }

    /**
     * Waits for the app's HTTP calls to end: a sync still running would call the next test's
     * server with this session, and the 401 it gets there would sign that test's app out.
     */
    fun stop() {
        if (!::server.isInitialized) return
        awaitCallsEnd(30)
        if (server !== shared) server.stop()
    }

    /** The app's API address is a resource: the server listens on its port. */
    private fun apiPort() = Uri.parse(
        InstrumentationRegistry.getInstrumentation().targetContext.getString(R.string.config_api_url)).port

    /**
     * What Android does for the app before ElberexApp.onCreate and Robolectric doesn't: a bound
     * service answers bindService with its binder; the process is new, so FileProvider reads its
     * roots again (Robolectric keeps its static cache, with an earlier test's folders, between tests).
     */
    private fun prepareProcess() {
        FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.let { (it.get(null) as HashMap<*, *>).clear() }
        // ShadowApplication's public form needs the application, which doesn't exist yet.
        val shadow = shadowOf(InstrumentationRegistry.getInstrumentation())
        shadow.javaClass.getDeclaredMethod("setComponentNameAndServiceForBindService", ComponentName::class.java, IBinder::class.java)
            .apply { isAccessible = true }
            .invoke(shadow, ComponentName("com.elberex", DownloadService::class.java.name), DownloadServiceBinder())
    }

    /**
     * Runs the main looper, starts the activities the app asks for and closes those it finishes,
     * as Android does ([open], [close]), until [until] holds or,
     * without one, nothing is started for a second and a half; at most [seconds].
     */
    fun settle(seconds: Int = 30, until: (() -> Boolean)? = null) {
        var quietSince = System.currentTimeMillis()
        val end = quietSince + seconds * 1000L
        while (System.currentTimeMillis() < end && (until != null || System.currentTimeMillis() - quietSince < 1500)) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(app).nextStartedActivity
            if (next != null && next.component?.packageName != app.packageName) {
                // for another app (a browser, the installer, the calendar): kept for the test to read
                external.add(next)
            } else if (next != null) {
                open(next)
                quietSince = System.currentTimeMillis()
            } else {
                if (close()) quietSince = System.currentTimeMillis()
                if (until?.invoke() == true) return
                // Background work runs in real time, the app's delayed posts on the looper's clock.
                Thread.sleep(50)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            }
        }
    }

    /**
     * Starts the activity of [intent] in the app's task as Android does. CLEAR_TASK with NEW_TASK
     * finishes the task's activities first; CLEAR_TOP brings a running instance to the front with
     * the intent, finishing those above it; else the new one starts over the top one, which is
     * paused first and, once the new one shows (not translucent), stopped.
     */
    private fun open(intent: Intent) {
        val cls = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val clearTask = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        if (intent.flags and clearTask == clearTask) live().forEach { it.get().finish() }
        val running = live().lastOrNull { it.get().javaClass == cls }
        if (running != null && intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
            live().dropWhile { it !== running }.drop(1).forEach { it.get().finish() }
            leave()
            if (running.state() == Lifecycle.State.RESUMED) running.pause()
            running.newIntent(intent)
        } else {
            leave()
            val covered = live()
            covered.filter { it.state() == Lifecycle.State.RESUMED }.forEach { it.pause() }
            val opened = Robolectric.buildActivity(cls, intent).create()
            started.add(opened)
            if (!opened.get().isFinishing) {
                opened.start().postCreate(null).resume().visible()
                if (!translucent(opened.get())) covered.filter { it.state() == Lifecycle.State.STARTED }.forEach { it.stop() }
            }
        }
        close()
    }

    /** The finishing activities: the resumed one paused, those out of sight destroyed. */
    private fun leave() = started.filter { it.get().isFinishing && !it.get().isDestroyed }.forEach {
        if (it.state() == Lifecycle.State.RESUMED) it.pause()
        else if (it.state() == Lifecycle.State.CREATED) it.destroy()
    }

    /**
     * What Android does once nothing more is to be started: the top activity is resumed (restarted
     * if stopped) while the app is in front, and the finishing ones are stopped and destroyed.
     * True if it changed anything.
     */
    private fun close(): Boolean {
        leave()
        val top = live().lastOrNull()
        if (live().any { it.state() == Lifecycle.State.RESUMED }) inFront = true
        val resumed = inFront && top != null && top.state() != Lifecycle.State.RESUMED &&
            shadowOf(app).peekNextStartedActivity() == null
        if (resumed) {
            if (top!!.state() == Lifecycle.State.CREATED) top.restart()
            top.resume()
        }
        val closed = started.filter { it.get().isFinishing && !it.get().isDestroyed }
        closed.forEach { if (it.state() == Lifecycle.State.STARTED) it.stop(); it.destroy() }
        return resumed || closed.isNotEmpty()
    }

    private fun live() = started.filter { !it.get().isFinishing && !it.get().isDestroyed }

    private fun ActivityController<*>.state() = (get() as LifecycleOwner).lifecycle.currentState

    private fun translucent(activity: Activity) = activity.theme
        .obtainStyledAttributes(intArrayOf(android.R.attr.windowIsTranslucent)).run { getBoolean(0, false).also { recycle() } }

    fun top(): Activity = started.map { it.get() }.last { !it.isFinishing && !it.isDestroyed }

    fun screen(): Any? = (top() as? BaseModuleActivity)?.let {
        BaseModuleActivity::class.java.getDeclaredMethod("getCurrentScreen").apply { isAccessible = true }.invoke(it)
    }

    /** The views shown: the top activity's and those of the dialog open over it. */
    fun views(): List<View> = visible(top().window.decorView) +
        (ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView?.let(::visible) ?: emptyList())

    /** Waits until [text] shows. */
    fun waitFor(text: String, seconds: Int = 30) {
        settle(seconds) { texts().contains(text) }
        check(texts().contains(text)) { "\"$text\" not shown on ${screen()?.javaClass?.simpleName}: ${texts()}" }
    }

    /**
     * Scrolls the shown lists down, as a person would, until [text] shows: the default screen holds
     * only a list's first rows.
     */
    fun scrollTo(text: String) {
        while (!texts().contains(text)) {
            val lists = views().filterIsInstance<RecyclerView>().filter { it.canScrollVertically(1) }
            check(lists.isNotEmpty()) { "\"$text\" not shown on ${screen()?.javaClass?.simpleName}: ${texts()}" }
            lists.forEach { it.scrollBy(0, it.height / 2) }
            settle()
        }
    }

    /** Types [text] into the shown field whose text or hint is [field] (the first field without one). */
    fun type(text: String, field: String? = null) {
        val fields = views().filterIsInstance<EditText>()
        (if (field == null) fields.first() else fields.first { it.hint?.toString() == field || it.text.toString() == field })
            .setText(text)
        settle()
    }

    /** The system back, as a person presses it. */
    fun back() {
        @Suppress("DEPRECATION") top().onBackPressed()
        settle()
    }

    fun texts(): List<String> = views().filterIsInstance<TextView>()
        .map { it.text?.toString()?.trim().orEmpty().ifEmpty { (it as? EditText)?.hint?.toString().orEmpty() } }
        .filter { it.isNotEmpty() }

    /**
     * Clicks the shown text, or the list row or clickable view holding it; with the side menu
     * open, the one in the menu, which lies over the screen.
     */
    fun click(text: String) {
        val shown = views().filterIsInstance<TextView>().filter { it.text.toString().trim() == text }
        val menu = top().findViewById<DrawerLayout>(R.id.drawer)?.takeIf { it.isDrawerVisible(GravityCompat.START) }?.let { drawer ->
            (0 until drawer.childCount).map { drawer.getChildAt(it) }
                .firstOrNull { (it.layoutParams as DrawerLayout.LayoutParams).gravity != Gravity.NO_GRAVITY }
        }
        var view: View = shown.firstOrNull { menu != null && isIn(it, menu) } ?: shown.first()
        while (!view.isClickable && view.parent is View && view.parent !is RecyclerView) view = view.parent as View
        view.performClick()
        settle()
    }

    fun click(id: Int) {
        top().findViewById<View>(id).performClick()
        settle()
    }

    /** A link of the platform's web site, as a browser or a notification hands it to the launcher. */
    fun link(path: String) = Intent(Intent.ACTION_VIEW, Uri.parse("https://learn.example.org/1/$path"))

    /** Puts the app's activities in the background, its task kept, as the home button does. */
    fun toBackground() {
        val main = started.last { it.get().javaClass.name == MAIN_ACTIVITY && !it.get().isFinishing }
        live().forEach {
            if (it.state() == Lifecycle.State.RESUMED) it.pause()
            if (it.state() == Lifecycle.State.STARTED) it.stop()
        }
        inFront = false
        val task = ShadowAppTask.newInstance()
        shadowOf(task).setTaskInfo(ActivityManager.RecentTaskInfo().apply { baseActivity = main.get().componentName })
        shadowOf(app.getSystemService(ActivityManager::class.java)).setAppTasks(listOf(task))
    }

    /** Opens the main activity's side menu as a swipe would. */
    fun openDrawer() {
        top().findViewById<DrawerLayout>(R.id.drawer).openDrawer(GravityCompat.START, false)
        settle()
    }

    /**
     * Signs in with login and password from the first screen, declining the fingerprint offer,
     * until [shown] holds (the main activity by default).
     */
    fun signIn(login: String = LOGIN, password: String = PASSWORD, shown: () -> Boolean = { top().javaClass.name == MAIN_ACTIVITY }) {
        // the sign-in choice lists its methods once the server's auth settings are read
        settle { views().filterIsInstance<EditText>().size >= 2 || texts().contains("Login and password") }
        if (views().filterIsInstance<EditText>().size < 2) click("Login and password")
        val fields = views().filterIsInstance<EditText>()
        fields[0].setText(login)
        fields[1].setText(password)
        click(R.id.enter)
        top().findViewById<View>(R.id.cancel_btn)?.let { click(R.id.cancel_btn) }
        settle(60, shown)
        settle()
    }

    private fun isIn(view: View, group: View): Boolean =
        view === group || (view.parent as? View)?.let { isIn(it, group) } == true

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { visible(group.getChildAt(it)) }
        } ?: emptyList())

    companion object {
        const val LOGIN = "anna.petrova"
        const val PASSWORD = "Anna-2026!"
        const val MAIN_ACTIVITY = "com.elberex.view.MainActivity"
        /** The button of the seed's blocking admin message that marks it read. */
        const val UNBLOCK = "I have read it"
        private const val SERVER_KEY = "com.elberex.stubserver.listening"
        private var shared: StubServer? = null
        private var sharedBy: String? = null

        fun assembly() = BaseApp.getApplication().assembly
    }
}
