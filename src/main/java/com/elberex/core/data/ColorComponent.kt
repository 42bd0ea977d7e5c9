package com.elberex.core.data

/**
 * Colour resource id an item is drawn with.
 */
class ColorComponent(val color: Int)
