/*
 * Describes a header whose name and clickability can change; type defaults to typeDefault and
 * colorGroup to a mediumEmphasis color resource.
 */
package com.elberex.core.data

import com.elberex.core.R

class HeaderComponent(
    var name: String,
    val order: Int,
    val type: Int = typeDefault,
    val colorGroup: Int = R.color.mediumEmphasis,
    var clickable: Boolean = false
) : Comparable<HeaderComponent> {

    companion object {
        const val typeDefault = 1
        const val typeAvailable = 0
    }

    /**
     * Sorting looks only at order, so equal orders compare as equal.
     */
    override fun compareTo(other: HeaderComponent): Int = order.compareTo(other.order)

    override fun toString(): String = "$name, $order, $clickable"
}
