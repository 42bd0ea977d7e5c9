package com.elberex.core.data

/**
 * Sort order of an item.
 */
class OrderComponent(val order: Int)
