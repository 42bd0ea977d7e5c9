package com.elberex.myteam.screens.employee_details

import com.elberex.core.data.api.FormAnswer

/**
 * Orders the employee's form answers by their order in the form.
 * Every item must be a FormAnswer, or the cast throws ClassCastException.
 */
class MyTeamMainInteractorGetWidgetsInlinedSortedByClosure<T> : Comparator<T> {
    override fun compare(o1: T, o2: T): Int =
        compareValues((o1 as FormAnswer).order, (o2 as FormAnswer).order)
}
