/*
 * Holds a sector's color int and count. Both secondary constructors resolve a color resource, and
 * updateDegree turns the count into an angle.
 */
package com.elberex.core.view

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

class SectorItem(
    val color: Int,
    var count: Float,
    var degree: Float = 0f
) {

    constructor(context: Context, @ColorRes colorRes: Int, count: Float) : this(
        ContextCompat.getColor(context, colorRes),
        count
    )

    constructor(context: Context, sector: SectorItemWithoutContext) : this(
        ContextCompat.getColor(context, sector.color),
        sector.count
    )

    /**
     * A count of 10 with a maxCount of 40 gives 90 degrees.
     */
    fun updateDegree(maxCount: Float) {
        degree = 360f / maxCount * count
    }
}
