/*
 * Orders filter items by fixed attestation position when both type keys appear in that list, and
 * otherwise by their numeric order field.
 */
package com.elberex.core.providers

import java.util.Comparator

class FilterItemComparator : Comparator<FilterItem> {
    private val attestationOrder = arrayOf(
        "tests",
        "interviews",
        "competency",
    )

    private fun compareCustom(array: Array<String>, o1: String, o2: String): Int? {
        // Returns null when either key is outside the array, e.g. "tests" against "video", so
        // compare falls back to order.
        return if (array.contains(o1) and array.contains(o2)) {
            array.indexOf(o1).compareTo(array.indexOf(o2))
        } else {
            null
        }
    }

    override fun compare(o1: FilterItem, o2: FilterItem): Int {
        return compareCustom(attestationOrder, o1.type, o2.type) ?: o1.order.compareTo(o2.order)
    }
}
