/*
 * Wraps a list of MonthFocus items; unlike its neighbours, it does not implement WidgetData.
 */
package com.elberex.core.view.results_widget

class ResponseMonthFocus(
    val items : List<MonthFocus>
)
