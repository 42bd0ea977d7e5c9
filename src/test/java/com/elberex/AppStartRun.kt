package com.elberex

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.activity.LauncherActivity
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.stubserver.StubServer
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the app as it runs here (README, "Start"): the manifest's application and launcher
 * activity in Robolectric, against the stand-in server started beside it on the address of the
 * app's config_api_url. Prints what each screen shows, signs in as the seed user and prints the
 * main screen. Run on its own with  mvn -B -o test -Dtest=AppStartRun  (not part of the test run).
 */
@RunWith(RobolectricTestRunner::class)
class AppStartRun {

    private val app get() = RuntimeEnvironment.getApplication()
    private val started = mutableListOf<ActivityController<out Activity>>()

    @Test
    fun start() {
        val apiUrl = Uri.parse(app.getString(R.string.config_api_url))
        val server = StubServer().start(apiUrl.port)
        try {
            println("Stand-in server: ${server.url}; application: ${app.javaClass.name}")
            val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            started.add(Robolectric.buildActivity(LauncherActivity::class.java, launch).setup())
            settle()
            show("Start")

            val fields = visible(top().window.decorView).filterIsInstance<EditText>()
            check(fields.size >= 2) { "No sign-in form on the screen" }
            fields[0].setText(LOGIN)
            fields[1].setText(PASSWORD)
            visible(top().window.decorView).filterIsInstance<Button>().last { it.isEnabled }.performClick()
            settle()
            show("Signed in as $LOGIN")
        } finally {
            server.stop()
        }
    }

    /** Runs the main looper and follows the activities started, until nothing changes for a while. */
    private fun settle() {
        var quiet = 0
        while (quiet < 20) {
            ShadowLooper.idleMainLooper()
            val next = shadowOf(app).nextStartedActivity
            if (next != null) {
                val cls = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                started.add(Robolectric.buildActivity(cls, next).setup())
                quiet = 0
            } else {
                Thread.sleep(100)
                quiet++
            }
        }
    }

    private fun top(): Activity = started.map { it.get() }.last { !it.isFinishing }

    private fun show(title: String) {
        val activity = top()
        val screen = (activity as? BaseModuleActivity)?.let {
            BaseModuleActivity::class.java.getDeclaredMethod("getCurrentScreen")
                .apply { isAccessible = true }.invoke(it)
        }
        println("== $title")
        println("activity: ${activity.javaClass.name}")
        println("screen:   ${screen?.javaClass?.name ?: "-"}")
        println("texts:")
        visible(activity.window.decorView).filterIsInstance<TextView>()
            .map { it.text?.toString()?.trim().orEmpty().ifEmpty { (it as? EditText)?.hint?.toString().orEmpty() } }
            .filter { it.isNotEmpty() }
            .forEach { println("  $it") }
    }

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { group ->
            (0 until group.childCount).flatMap { visible(group.getChildAt(it)) }
        } ?: emptyList())

    companion object {
        // The JVM has no "AndroidKeyStore", which the app's CipherService (under UserStorage) needs.
        @JvmStatic
        @BeforeClass
        fun keyStore() = TestAndroidKeyStore.install()

        private const val LOGIN = "anna.petrova"
        private const val PASSWORD = "Anna-2026!"
    }
}
