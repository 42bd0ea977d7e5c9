package com.elberex.myteam.screens.reports

import com.elberex.myteam.data.UserDto

/**
 * Orders the users of an activity group by name, as the team results are.
 * Every item must be a UserDto, or the cast throws ClassCastException.
 */
class ReportsInteractorGetUserActivityItemsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as UserDto).name, (o2 as UserDto).name)
}
