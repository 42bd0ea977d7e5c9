package com.elberex.core.view

import androidx.annotation.ColorRes

/**
 * A chart slice before a context is at hand: the colour is a resource, resolved by SectorItem.
 */
class SectorItemWithoutContext(@ColorRes val color: Int, value: Float) {
    val count: Float = value
}
