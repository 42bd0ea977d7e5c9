package com.elberex.core.view.results_widget

/**
 * Data of the dashboard's deadline widget: the materials whose passing deadline is near.
 */
class DeadlineContentData(val deadlineContent: List<EntitiesWithPassingDateDto>?) : WidgetData
