package com.elberex.core.view.results_widget

/**
 * Placeholder widget of type "offline" with fixed id 0, order -1, module -1 and empty data.
 */
class OfflineWidget(val reason: Int) : Widget(
    id = 0,
    name = "",
    order = -1,
    type = "offline",
    moduleId = -1,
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
