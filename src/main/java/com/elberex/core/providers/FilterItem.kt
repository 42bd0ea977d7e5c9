/*
 * Holds one filter entry as four read-only values set once in the constructor: module id, type
 * key, title and sort order.
 */
package com.elberex.core.providers

class FilterItem {
    val moduleId: Int

    val type: String

    val title: String

    val order: Int

    constructor(moduleId: Int, type: String, title: String, order: Int) {
        this.moduleId = moduleId
        this.type = type
        this.title = title
        this.order = order
    }
}
