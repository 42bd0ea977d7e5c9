package com.elberex.core.view.results_widget

open class Widget(
    val id: Int,
    val name: String,
    val order: Int,
    val type: String,
    val moduleId: Int = -1,
    open var data: WidgetData
) {

    /**
     * Placeholder widget: every id, order and moduleId is -1 and data is an empty wrapper.
     */
    constructor() : this(-1, "", -1, "", -1, WidgetDataWrapper())

    /**
     * The data as the type the caller expects, or null when it is of another type.
     */
    inline fun <reified T> getData(): T? = data as? T

    /**
     * Placeholder that only carries a favorites count inside its data.
     */
    constructor(favoritesCount: Int) : this(
        -1,
        "",
        -1,
        "",
        -1,
        WidgetDataWrapper(favoritesCount)
    )
}
