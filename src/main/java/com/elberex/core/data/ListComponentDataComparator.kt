/*
 * Lists match when their sizes agree and each same-index pair passes the subclass's
 * equalsComponents, so two empty lists always match.
 */
package com.elberex.core.data

abstract class ListComponentDataComparator {
    fun equalsLists(left: List<ComponentData>, right: List<ComponentData>): Boolean {
        if (left.size != right.size) {
            return false
        }
        return left.mapIndexed { i, item -> equalsComponents(item, right[i]) }.all { it }
    }

    abstract fun equalsComponents(left: ComponentData, right: ComponentData): Boolean
}
