/*
 * Orders ComponentData items ascending by the lowercased title of their TitleComponent, so case is
 * ignored and untitled items sort first.
 */
package com.elberex.profile.screens.favorites

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import java.util.Comparator
import kotlin.comparisons.compareValues

class FavoriteMaterialsListPresenterApplySortInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int {
        // Both arguments must be ComponentData or the cast throws; a missing title gives a null
        // key.
        val firstTitle = (first as ComponentData).data[TitleComponent::class.java]
        val compareTitle1 = (firstTitle as? TitleComponent)?.title?.lowercase()

        val secondTitle = (second as ComponentData).data[TitleComponent::class.java]
        val compareTitle2 = (secondTitle as? TitleComponent)?.title?.lowercase()

        // compareValues ranks null below any string, e.g. null versus "apple" is negative.
        return compareValues(compareTitle1, compareTitle2)
    }
}
