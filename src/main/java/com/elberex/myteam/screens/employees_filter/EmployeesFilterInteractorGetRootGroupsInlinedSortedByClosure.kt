package com.elberex.myteam.screens.employees_filter

import com.elberex.authorization.beans.requests.GroupDto

class EmployeesFilterInteractorGetRootGroupsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o: T, o1: T): Int {
        // Both arguments must be GroupDto or the cast throws; groups are ordered by ascending
        // order.
        return compareValues((o as GroupDto).order, (o1 as GroupDto).order)
    }
}
