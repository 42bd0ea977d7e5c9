/*
 * Pairs a group ComponentData with its items; toString prints both.
 */
package com.elberex.core.data

class GroupComponent(
    val group: ComponentData,
    val items: List<ComponentData>
) {
    override fun toString(): String = "$group, $items"
}
