/*
 * Sorts ComponentData items by the order value in each item's OrderComponent, falling back to null
 * when an item has none.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

// Highest order value first.
class DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x4<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val order0 = ((o2 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order
        val order1 = ((o1 as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order
        // The reversed arguments give descending order, and null sorts below every value, so
        // orders 1, null, 4 become 4, 1, null.
        return compareValues(order0, order1)
    }
}
