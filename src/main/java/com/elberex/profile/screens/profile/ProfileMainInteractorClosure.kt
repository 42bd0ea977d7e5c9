package com.elberex.profile.screens.profile

import com.elberex.learningprograms.data.db.tables.LearningProgram

// Orders learning programs by descending order value
internal class ProfileMainInteractorClosure<T> : Comparator<T> {
    /**
     * The arguments are swapped on purpose. This gives descending order, with null order values
     * sorting last.
     */
    override fun compare(a: T?, b: T?): Int = compareValues((b as LearningProgram).order, (a as LearningProgram).order)
}
