/*
 * Sorts ComponentData items by the like count in each item's LikeComponent, if it has one.
 */
package com.elberex.discover.screens.pager

import com.elberex.core.data.ComponentData
import com.elberex.core.data.LikeComponent

// Most liked first.
class DiscoverPagerPresenterSortModifierInvokeInlinedSortedByDescendingClosure1x2<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val likes0 = ((o2 as ComponentData).data[LikeComponent::class.java] as? LikeComponent)?.likes
        val likes1 = ((o1 as ComponentData).data[LikeComponent::class.java] as? LikeComponent)?.likes
        // o2 comes first, so higher counts lead, and a missing LikeComponent gives null, which
        // goes last: likes 3, null, 7 sort as 7, 3, null.
        return compareValues(likes0, likes1)
    }
}
