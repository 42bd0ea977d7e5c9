/*
 * A WidgetList of ComponentData filled from the given items, whose lookup and removal overrides
 * each just call the ArrayList version.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.ComponentData

/**
 * The items are copied into the list at construction, so later changes to the passed list are not
 * seen.
 */
class WidgetListComponentData(items: List<ComponentData>) :
    WidgetList<ComponentData>(items) {

    override fun contains(element: ComponentData): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: ComponentData): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: ComponentData): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: ComponentData): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): ComponentData {
        return super.removeAt(index)
    }
}
