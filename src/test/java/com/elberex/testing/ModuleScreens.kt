package com.elberex.testing

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.TestAndroidKeyStore
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.modules.ModuleArguments
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.routing.RouterWrapper
import com.elberex.view.SingleModuleActivity
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * Acts as a user on a module's screens: the module is put on the module stack as the app does and
 * shown in the app's SingleModuleActivity; texts are read and clicked where they show.
 */
class ModuleScreens<R : RouterWrapper>(val router: R, id: Int, arguments: ModuleArguments? = null) {

    val activity: BaseModuleActivity

    init {
        // The JVM has no "AndroidKeyStore", which the user's storage (CipherService) needs.
        TestAndroidKeyStore.install()
        BaseApp.getApplication().moduleManager.rootModule(ElberexModule<R, ModuleArguments>(id, router), arguments)
        activity = Robolectric.buildActivity(SingleModuleActivity::class.java).setup().get()
    }

    val screen get() = router.currentScreen

    /** Runs the main looper until [done], letting the network calls end. */
    fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "Timed out on ${screen?.javaClass?.simpleName}: ${texts()}\n${dump(activity.window.decorView, "")}" }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    /** Waits until [text] shows on the screen or a dialog over it. */
    fun waitFor(text: String) = settle { texts().any { it == text } }

    fun waitForScreen(cls: Class<*>) = settle { cls.isInstance(screen) }

    /** The views shown: the activity's and the open dialog's. */
    fun views(): List<View> = visible(activity.window.decorView) +
        (ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView?.let(::visible) ?: emptyList())

    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /** Clicks the text's view, or the nearest clickable one holding it. */
    fun click(text: String) {
        var view: View = views().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            ?: error("No \"$text\" on ${screen?.javaClass?.simpleName}: ${texts()}")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    /** The view [id] of the row or card that shows [text]. */
    fun near(text: String, id: Int): View {
        var card: View = views().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            ?: error("No \"$text\" on ${screen?.javaClass?.simpleName}: ${texts()}")
        while (card.findViewById<View>(id) == null) card = card.parent as View
        return card.findViewById(id)
    }

    fun click(id: Int) {
        (views().firstOrNull { it.id == id } ?: error("No view $id on ${screen?.javaClass?.simpleName}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    /** Picks the item of the screen's menu in the action bar. */
    fun menu(id: Int) {
        shadowOf(activity).clickMenuItem(id)
        ShadowLooper.idleMainLooper()
    }

    fun type(id: Int, text: String) {
        val field = views().first { it.id == id }.let { v -> v as? EditText ?: visible(v).filterIsInstance<EditText>().first() }
        field.setText(text)
    }

    fun back() {
        activity.onBackPressed()
        ShadowLooper.idleMainLooper()
    }

    private fun dump(v: View, indent: String): String = indent + v.javaClass.simpleName + " " +
        (if (v.id > 0) try { v.resources.getResourceEntryName(v.id) } catch (e: Exception) { "" } else "") + " vis=" + v.visibility +
        ((v as? TextView)?.let { " \"" + it.text + "\"" } ?: "") + "\n" +
        ((v as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { dump(g.getChildAt(it), "$indent  ") } } ?: "")

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())
}

