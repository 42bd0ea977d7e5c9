package com.elberex

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

// Steps of a test on the screens that the app shows: reading and clicking.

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

