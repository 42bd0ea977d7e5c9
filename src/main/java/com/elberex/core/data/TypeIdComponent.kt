package com.elberex.core.data

/**
 * Numeric type of an item, used by adapters to pick a view type.
 */
class TypeIdComponent(val typeId: Int)
