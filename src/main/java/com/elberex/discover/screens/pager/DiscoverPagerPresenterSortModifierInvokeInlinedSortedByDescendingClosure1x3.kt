/*
 * Sorts ComponentData items by the views value in each item's ViewsComponent, read from its data
 * map.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ViewsComponent

// Most viewed first.
class DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x3<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val views0 = ((o2 as ComponentData).data[ViewsComponent::class.java] as? ViewsComponent)?.views
        val views1 = ((o1 as ComponentData).data[ViewsComponent::class.java] as? ViewsComponent)?.views
        // Because o2 is compared before o1, 10, null, 2 order as 10, 2, null, since compareValues
        // ranks null lowest.
        return compareValues(views0, views1)
    }
}
