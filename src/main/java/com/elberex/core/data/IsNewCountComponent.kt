package com.elberex.core.data

/**
 * Number of new (unseen) entries inside an item.
 */
class IsNewCountComponent(val count: Int)
