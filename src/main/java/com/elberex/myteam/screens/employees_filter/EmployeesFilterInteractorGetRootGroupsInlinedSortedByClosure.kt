/*
 * Compares items, cast to GroupDto, by ascending order; any other type throws ClassCastException.
 */
package com.elberex.myteam.screens.employees_filter

import com.elberex.authorization.beans.requests.GroupDto

class EmployeesFilterInteractorGetRootGroupsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        return compareValues((o1 as GroupDto).order, (o2 as GroupDto).order)
    }
}
