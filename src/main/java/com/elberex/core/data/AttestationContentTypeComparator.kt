/*
 * Sorts items by a content-type string: tests, then interviews, then competency. A pair where
 * either type is outside that list compares as equal.
 */
package com.elberex.core.data

import java.util.Comparator

class AttestationContentTypeComparator<T>(
    val contentTypeProvider: (T) -> String
) : Comparator<T> {

    private val attestationOrder = arrayOf(
        "tests",
        "interviews",
        "competency"
    )

    private fun compareCustom(array: Array<String>, o1: String, o2: String): Int? {
        return if (array.contains(o1) && array.contains(o2)) {
            array.indexOf(o1).compareTo(array.indexOf(o2))
        } else null
    }

    override fun compare(o1: T, o2: T): Int = compareCustom(
        attestationOrder,
        contentTypeProvider(o1),
        contentTypeProvider(o2)
    ) ?: 0
}
