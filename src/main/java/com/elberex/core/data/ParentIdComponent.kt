package com.elberex.core.data

/**
 * Id of the parent item.
 */
class ParentIdComponent(val id: Int)
