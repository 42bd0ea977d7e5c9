package com.elberex.core.view.results_widget

/**
 * Placeholder widget with fixed id 0, type -1, category -1 and empty data.
 */
class OfflineWidget(val reason: Int) : Widget(
    id = 0,
    typeVertical = "offline",
    type = -1,
    typeHorizontal = "offline",
    categoryId = -1,
    data = object : WidgetData{}
) {
    companion object {
        /**
         * Values expected for reason.
         */
        const val TYPE_OFFLINE = 0
        const val TYPE_EMPTY = 1
    }
}
