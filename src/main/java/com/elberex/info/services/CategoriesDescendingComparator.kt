package com.elberex.info.services

import com.elberex.info.data.local.InfoCategory

/**
 * Orders categories by their order field, highest first.
 */
class CategoriesDescendingComparator<T : InfoCategory> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int = o2.order.compareTo(o1.order)
}
