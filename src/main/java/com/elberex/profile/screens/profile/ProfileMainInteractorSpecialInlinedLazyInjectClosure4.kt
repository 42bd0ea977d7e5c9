/*
 * Keeps no reference to the mapper, so each invoke goes back to the application and asks again by
 * class.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.MonthFocusWidgetDtoToComponentDataMapper

/**
 * Fetches the month-focus widget mapper from the application assembly.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure4 : Function0<MonthFocusWidgetDtoToComponentDataMapper> {
    override fun invoke(): MonthFocusWidgetDtoToComponentDataMapper {
        // Repeated calls return whatever the assembly hands out for this class, whether shared or
        // new.
        return BaseApp.getApplication().assembly.getInstance(
            MonthFocusWidgetDtoToComponentDataMapper::class.java
        )
    }
}
