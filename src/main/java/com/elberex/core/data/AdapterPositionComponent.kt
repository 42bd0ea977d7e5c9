package com.elberex.core.data

/**
 * Position of the item in its adapter.
 */
class AdapterPositionComponent(var position: Int)
