/*
 * Orders values by the getOrder() of their StatusMaterial; compareValues puts a null argument
 * first, and a non-StatusMaterial argument fails the cast.
 */
package com.elberex.results.screens.material_list

import com.elberex.commonresources.data.StatusMaterial
import kotlin.comparisons.compareValues

class MaterialListInteractorSplitByStatusInlinedCompareByClosure<T> : Comparator<T> {
    override fun compare(first: T?, second: T?): Int = compareValues((first as StatusMaterial?)?.getOrder(), (second as StatusMaterial?)?.getOrder())
}
