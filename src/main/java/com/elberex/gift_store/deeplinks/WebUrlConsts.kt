package com.elberex.gift_store.deeplinks

import com.elberex.core.parser.BaseWebUrlConsts

/**
 * The store's web link parts: store/{gift id} opens a gift, orders/{order id} an order.
 */
object WebUrlConsts : BaseWebUrlConsts() {

    enum class Action(val segment: String) {
        STORE("store"),
        ORDERS("orders");

        companion object {
            fun of(segment: String?): Action? = values().firstOrNull { it.segment == segment }
        }
    }
}
