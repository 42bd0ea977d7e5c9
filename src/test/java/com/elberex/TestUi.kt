package com.elberex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.app.BaseApp
import okhttp3.OkHttpClient
import org.robolectric.shadows.ShadowLooper

// Steps of a test on the screens that the app shows: waiting, reading and clicking.

/** Runs the main looper, letting the network calls end, until [done]. */
fun settle(what: () -> Any? = { null }, done: () -> Boolean) {
    val until = System.currentTimeMillis() + 20_000
    while (!done()) {
        check(System.currentTimeMillis() < until) { "Timed out on ${what()}" }
        ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS)
        Thread.sleep(20)
    }
}

/**
 * Runs the main looper until the app's HTTP calls have ended and what they brought is shown, so a
 * user's next step doesn't race a page still loading.
 */
fun settleNetwork() {
    val calls = BaseApp.getApplication().assembly.getInstance(OkHttpClient::class.java).dispatcher
    var quiet = 0
    settle({ "${calls.runningCallsCount()} calls running" }) {
        if (calls.runningCallsCount() == 0) quiet++ else quiet = 0
        quiet > 5
    }
}

fun views(view: View): List<View> =
    if (view.visibility != View.VISIBLE) emptyList()
    else listOf(view) + ((view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

/** The texts shown in [view]. */
fun texts(view: View): List<String> = views(view).filterIsInstance<TextView>().map { it.text.toString() }.filter { it.isNotBlank() }

/** Clicks the clickable view that shows [text]. */
fun click(root: View, text: String) {
    var view: View = views(root).filterIsInstance<TextView>().first { it.text.toString() == text }
    while (!view.isClickable && view.parent is View) view = view.parent as View
    view.performClick()
}

