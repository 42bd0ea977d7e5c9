/*
 * Compares component data by the order in its OrderComponent, ascending; a missing entry gives
 * null, which compareValues places before every order.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.data.ComponentData
import com.elberex.core.data.OrderComponent

internal class ProfileMainInteractorClosure2<T> : Comparator<T> {
    override fun compare(a: T?, b: T?): Int {
        return compareValues(((a as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order,
                              ((b as ComponentData).data[OrderComponent::class.java] as? OrderComponent)?.order)
    }
}
