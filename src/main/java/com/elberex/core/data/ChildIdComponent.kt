package com.elberex.core.data

/**
 * Id of a child item shown under its parent.
 */
class ChildIdComponent(val id: Int)
