package com.elberex.core.data

/**
 * Id of the root of the tree an item belongs to.
 */
class RootIdComponent(val id: Int)
