/*
 * Orders ComponentData items descending by the lowercased title of their TitleComponent, so case
 * is ignored and untitled items sort last.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import java.util.Comparator
import kotlin.comparisons.compareValues

class FavoriteMaterialsListPresenterApplySortInlinedSortedByDescendingClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // Reading second first swaps the operands: compare("a", "b") compares "b" with "a", giving
        // a positive result, so "b" precedes "a".
        val firstTitle = (second as ComponentData).data[TitleComponent::class.java]
        val compareTitle1 = (firstTitle as? TitleComponent)?.title?.lowercase()

        val secondTitle = (first as ComponentData).data[TitleComponent::class.java]
        val compareTitle2 = (secondTitle as? TitleComponent)?.title?.lowercase()

        return compareValues(compareTitle1, compareTitle2)
    }
}
