package com.elberex.core.view.results_widget

/**
 * Payload of a dashboard widget; each widget type has its own data class.
 */
interface WidgetData
