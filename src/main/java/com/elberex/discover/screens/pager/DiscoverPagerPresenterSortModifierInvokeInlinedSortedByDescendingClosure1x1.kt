/*
 * Sorts ComponentData items by the TimestampComponent found in each item's data map, keyed by that
 * component's class.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TimestampComponent

// Newest first; items without a timestamp count as null.
class DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x1<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val time0 = ((o2 as ComponentData).data[TimestampComponent::class.java]
                as? TimestampComponent)?.timeMs
        val time1 = ((o1 as ComponentData).data[TimestampComponent::class.java]
                as? TimestampComponent)?.timeMs

        // Swapping o1 and o2 makes the order descending, and compareValues ranks null below any
        // value, so times 5, null, 9 sort as 9, 5, null.
        return compareValues(time0, time1)
    }
}
