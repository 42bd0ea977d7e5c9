package com.elberex.core.view.results_widget

/**
 * The profile header's results when there is no rating: the percent of assigned materials passed
 * and how many are assigned.
 */
class ProfileResultsWidgetDataItem(total: Int, totalCount: Int) {
    val percent: Int = total
    val count: Int = totalCount
}
