/*
 * An ArrayList that is also WidgetData, so list payloads can fill a widget's data field.
 */
package com.elberex.core.view.results_widget

open class WidgetList<E> : ArrayList<E>, WidgetData {

    constructor() : super()

    constructor(initialCapacity: Int) : super(initialCapacity)

    constructor(c: Collection<E>) : super(c)
}
