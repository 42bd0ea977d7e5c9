package com.elberex.testing

import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.modules.ModuleArguments
import com.elberex.screens.android.app.activity.BaseModuleActivity
import com.elberex.screens.routing.RouterWrapper
import com.elberex.view.SingleModuleActivity
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

/**
 * A user on a module's screens: the module is rooted on the module manager as the app does and
 * shown in the app's SingleModuleActivity; visible texts are read, clicked and typed into.
 */
class RouterScreens<R : RouterWrapper>(val router: R, id: Int, arguments: ModuleArguments? = null) {

    val activity: BaseModuleActivity

    init {
        BaseApp.getApplication().moduleManager.rootModule(ElberexModule<R, ModuleArguments>(id, router), arguments)
        activity = Robolectric.buildActivity(SingleModuleActivity::class.java).setup().get()
    }

    val screen get() = router.currentScreen

    /** Runs the main looper until [done], letting the network calls end. */
    fun settle(done: () -> Boolean) {
        val until = System.currentTimeMillis() + 20_000
        while (!done()) {
            check(System.currentTimeMillis() < until) { "Timed out on ${screen?.javaClass?.simpleName}: ${texts()}\n" + dump() }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS)
            Thread.sleep(20)
        }
        ShadowLooper.idleMainLooper()
    }

    fun waitFor(text: String) = settle { texts().contains(text) }

    fun waitForScreen(cls: Class<*>) = settle { cls.isInstance(screen) }

    fun views(): List<View> = visible(activity.window.decorView) +
        (ShadowDialog.getLatestDialog()?.takeIf(Dialog::isShowing)?.window?.decorView?.let(::visible) ?: emptyList())

    fun texts(): List<String> = views().filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotEmpty() }

    /** Clicks the view showing [text], or the nearest clickable one holding it. */
    fun click(text: String) {
        var view: View = views().filterIsInstance<TextView>().firstOrNull { it.text.toString() == text }
            ?: error("No \"$text\" on ${screen?.javaClass?.simpleName}: ${texts()}")
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        ShadowLooper.idleMainLooper()
    }

    fun click(id: Int) {
        (views().firstOrNull { it.id == id } ?: error("No view $id on ${screen?.javaClass?.simpleName}: ${texts()}")).performClick()
        ShadowLooper.idleMainLooper()
    }

    fun type(id: Int, text: String) {
        val field = views().first { it.id == id }.let { v -> v as? EditText ?: visible(v).filterIsInstance<EditText>().first() }
        field.setText(text)
    }

    fun dump(view: View = activity.window.decorView, indent: String = ""): String =
        indent + view.javaClass.simpleName + " v=" + view.visibility + " " + (if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("") else "") +
            ((view as? TextView)?.text?.let { " '" + it + "'" } ?: "") + "\n" +
            ((view as? ViewGroup)?.let { g -> (0 until g.childCount).joinToString("") { dump(g.getChildAt(it), "$indent  ") } } ?: "")

    private fun visible(view: View): List<View> =
        if (view.visibility != View.VISIBLE) emptyList()
        else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { visible(g.getChildAt(it)) } } ?: emptyList())
}
