/*
 * Compares b before a because compareValues ranks false below true, so components holding
 * IsNewComponent come first; equal flags give zero.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsNewComponent

// New components go first
internal class ProfileMainInteractorClosure3<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues((b as ComponentData).contains(IsNewComponent),
                              (a as ComponentData).contains(IsNewComponent))
    }
}
