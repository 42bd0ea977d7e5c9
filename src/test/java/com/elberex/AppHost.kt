package com.elberex

import android.app.Activity
import android.app.ActivityManager
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.IBinder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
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
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * The app as the manifest names it (ElberexApp, LauncherActivity) in Robolectric, against the
 * stand-in server on the address of the app's config_api_url, driven as a person would: the
 * activities the app starts are started, texts read and clicked. A test class using it is marked
 * @LazyApplication(ON) so that [start] runs before the application is made.
 */
class AppHost {

    val started = mutableListOf<ActivityController<out Activity>>()
    lateinit var server: StubServer
    val app: Application get() = RuntimeEnvironment.getApplication()

    /** Starts the server and the app from the launcher; [intent] adds what a link or push brings. */
    fun start(intent: Intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), seed: (StubStore) -> Unit = {}): AppHost {
        bindServices()
        server = StubServer().start(apiPort())
        seed(server.store)
        launch(intent)
        return this
    }

    fun launch(intent: Intent) {
        started.add(Robolectric.buildActivity(LauncherActivity::class.java, intent).setup())
        settle()
    }

    fun stop() {
        if (::server.isInitialized) server.stop()
    }

    /** The app's API address is a resource: the server listens on its port. */
    private fun apiPort() = Uri.parse(
        InstrumentationRegistry.getInstrumentation().targetContext.getString(R.string.config_api_url)).port

    /**
     * What Android does for the app before ElberexApp.onCreate and Robolectric doesn't: a bound
     * service answers bindService with its binder.
     */
    private fun bindServices() {
        // ShadowApplication's public form needs the application, which doesn't exist yet.
        val shadow = shadowOf(InstrumentationRegistry.getInstrumentation())
        shadow.javaClass.getDeclaredMethod("setComponentNameAndServiceForBindService", ComponentName::class.java, IBinder::class.java)
            .apply { isAccessible = true }
            .invoke(shadow, ComponentName("com.elberex", DownloadService::class.java.name), DownloadServiceBinder())
    }

    /**
     * Runs the main looper and starts the activities the app asks for, until [until] holds or,
     * without one, nothing is started for a second and a half; at most [seconds].
     */
    fun settle(seconds: Int = 30, until: (() -> Boolean)? = null) {
        var quietSince = System.currentTimeMillis()
        val end = quietSince + seconds * 1000L
        while (System.currentTimeMillis() < end && (until != null || System.currentTimeMillis() - quietSince < 1500)) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // As Android does: CLEAR_TOP brings a running instance to the front with the intent.
                val running = started.lastOrNull { it.get().javaClass == cls && !it.get().isFinishing && !it.get().isDestroyed }
                if (running != null && next.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0) {
                    running.newIntent(next)
                    if (!(running.get() as LifecycleOwner).lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                        running.restart().resume()
                    }
                } else {
                    started.add(Robolectric.buildActivity(cls, next).setup())
                }
                quietSince = System.currentTimeMillis()
            } else {
                if (until?.invoke() == true) return
                // Background work runs in real time, the app's delayed posts on the looper's clock.
                Thread.sleep(50)
                ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            }
        }
    }

    fun top(): Activity = started.map { it.get() }.last { !it.isFinishing && !it.isDestroyed }

    fun screen(): Any? = (top() as? BaseModuleActivity)?.let {
        BaseModuleActivity::class.java.getDeclaredMethod("getCurrentScreen").apply { isAccessible = true }.invoke(it)
    }

    fun views(): List<View> = visible(top().window.decorView)

    fun texts(): List<String> = views().filterIsInstance<TextView>()
        .map { it.text?.toString()?.trim().orEmpty().ifEmpty { (it as? EditText)?.hint?.toString().orEmpty() } }
        .filter { it.isNotEmpty() }

    /** Clicks the shown text, or the list row or clickable view holding it. */
    fun click(text: String) {
        var view: View = views().filterIsInstance<TextView>().first { it.text.toString().trim() == text }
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

    /** Puts the main activity in the background, its task kept, as the home button does. */
    fun toBackground() {
        val main = started.last { it.get().javaClass.name == MAIN_ACTIVITY && !it.get().isFinishing }
        main.pause().stop()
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
        if (views().filterIsInstance<EditText>().size < 2) click("Login and password")
        val fields = views().filterIsInstance<EditText>()
        fields[0].setText(login)
        fields[1].setText(password)
        click(R.id.enter)
        top().findViewById<View>(R.id.cancel_btn)?.let { click(R.id.cancel_btn) }
        settle(60, shown)
        settle()
    }

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { visible(group.getChildAt(it)) }
        } ?: emptyList())

    companion object {
        const val LOGIN = "anna.petrova"
        const val PASSWORD = "Anna-2026!"
        const val MAIN_ACTIVITY = "com.elberex.view.MainActivity"

        fun assembly() = BaseApp.getApplication().assembly
    }
}
