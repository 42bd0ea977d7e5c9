/*
 * Carries a single string for the last activity as WidgetData.
 */
package com.elberex.core.view.results_widget

class LastActiveData(val lastActive: String) : WidgetData
