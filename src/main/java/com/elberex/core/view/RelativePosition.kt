/*
 * Maps position strings to enum constants, falling back to TOP.
 */
package com.elberex.core.view

/** Описывает возможные позиции относительно данного элемента */
enum class RelativePosition(val value: String) {
    TOP("top"),
    CENTER("center"),
    BOTTOM("bottom");

    companion object {
        /**
         * Matching is exact and case-sensitive, so anything other than "center" or "bottom", such
         * as "Center", yields TOP.
         */
        fun getRelativePosition(value: String): RelativePosition {
            val isCenter = value == CENTER.value
            val isBottom = value == BOTTOM.value
            return if (isCenter) CENTER
            else if (isBottom) BOTTOM
            else TOP
        }
    }
}
