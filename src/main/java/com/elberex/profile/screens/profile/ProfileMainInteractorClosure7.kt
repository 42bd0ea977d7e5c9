package com.elberex.profile.screens.profile

import com.elberex.core.services.dto.RewardDto

// Descending by award date for awarded rewards, otherwise by order
internal class ProfileMainInteractorClosure7<T> : Comparator<T> {
    /**
     * Awarded rewards use awardDate and the rest use order. Both keys are compared descending in
     * one Long space.
     */
    override fun compare(a: T?, b: T?): Int {
        return compareValues(
            (b as RewardDto).run { if (awardDate > 0L && assignmentId > 0) awardDate else order.toLong() },
            (a as RewardDto).run { if (awardDate > 0L && assignmentId > 0) awardDate else order.toLong() }
        )
    }
}
