/*
 * A WidgetList of MonthFocus items. Each element override here only delegates to WidgetList's own
 * implementation and leaves its behaviour unchanged.
 */
package com.elberex.core.view.results_widget

class MonthFocusData : WidgetList<MonthFocus>() {
    override fun contains(element : MonthFocus): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element : MonthFocus): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: MonthFocus): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: MonthFocus): Boolean {
        return super.remove(element)
    }

    override fun removeAt(index: Int): MonthFocus {
        return super.removeAt(index)
    }
}
