/*
 * Holds a mutable count against a max that defaults to 100; toString truncates both, e.g. 42.7
 * gives "{42} / 100".
 */
package com.elberex.core.data

class ProgressComponent(var count: Float, val max: Float = 100f) {
    override fun toString(): String {
        return "{${count.toInt()}} / ${max.toInt()}"
    }
}
