/*
 * Orders items by their UserScoreDto name, with compareValues putting null names first; items of
 * any other type throw ClassCastException.
 */
package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserScoreDto

class ReportsInteractorGetTeamResultsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        val name1 = (o1 as UserScoreDto).name
        val name2 = (o2 as UserScoreDto).name
        return compareValues(name1, name2)
    }
}
