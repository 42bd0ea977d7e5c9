/*
 * Builds a WidgetList from the given items, copied into a new mutable list; no arguments give an
 * empty list.
 */
package com.elberex.core.view.results_widget

fun <T> widgetListOf(vararg items: T): WidgetList<T> {
    return WidgetList(items.toMutableList())
}
