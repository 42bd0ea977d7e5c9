/*
 * Sorts learning program items by ascending order value, smallest first; equal orders compare as
 * zero.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.view.results_widget.LearningProgramItem

internal class ProfileMainInteractorClosure8<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int =
        compareValues((a as LearningProgramItem).order, (b as LearningProgramItem).order)
}
