/*
 * Orders tests by ascending order; a non-Test element fails the cast with ClassCastException.
 */
package com.elberex.profile.screens.profile

import com.elberex.attestation.data.db.tests.Test

internal class ProfileMainInteractorClosure5<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues((a as Test<*>).order, (b as Test<*>).order)
    }
}
