package com.elberex.viewdsl

/**
 * Margins in pixels collected by ViewDsl; sides never set stay 0.
 */
class Margin(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
)
