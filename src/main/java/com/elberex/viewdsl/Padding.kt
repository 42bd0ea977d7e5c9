package com.elberex.viewdsl

/**
 * Padding in pixels collected by ViewDsl; sides never set stay 0.
 */
class Padding(
    var left: Int = 0,
    var top: Int = 0,
    var right: Int = 0,
    var bottom: Int = 0
)
