package com.elberex.myteam.services

import com.elberex.commonresources.data.StatusMaterial

class MyTeamConverterSplitByStatusInlinedCompareByClosure<in T> : Comparator<T> {

    /**
     * Elements must be StatusMaterial or null; a null sorts before any order.
     */
    override fun compare(a: T, b: T): Int = compareValues((a as StatusMaterial?)?.order, (b as StatusMaterial?)?.order)
}
