/*
 * Orders elements by StatusMaterial.getOrder() after casting each one to a nullable
 * StatusMaterial; compareValues sorts a null element first, and an element of another type throws
 * ClassCastException.
 */
package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

class MyTeamConverterSplitByStatusInlinedCompareByClosure<T> : Comparator<T> {

    override fun compare(a: T, b: T): Int = compareValues((a as StatusMaterial?)?.getOrder(), (b as StatusMaterial?)?.getOrder())
}
