package com.elberex.core.view.results_widget

/**
 * Data of the dashboard actions row, which shows only the favourites count.
 */
class WidgetDataWrapper(val favoritesCount: Int = 0) : WidgetData
