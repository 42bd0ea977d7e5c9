/*
 * Wraps an array of Discover entries so they can be handled as WidgetData.
 */
package com.elberex.core.view.results_widget

class DiscoverData(val discovers: Array<Discover>) : WidgetData
