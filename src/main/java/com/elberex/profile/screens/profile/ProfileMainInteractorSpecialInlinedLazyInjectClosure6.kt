/*
 * Stateless: every invoke makes a fresh lookup by class, and this class keeps no copy of the
 * result.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.DeadlineWidgetDtoToComponentDataMapper

/**
 * Fetches the deadline widget mapper from the application assembly.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure6 : Function0<DeadlineWidgetDtoToComponentDataMapper> {
    override fun invoke(): DeadlineWidgetDtoToComponentDataMapper {
        // Whether each call returns the same mapper depends only on how the assembly provides this
        // class.
        return BaseApp.getApplication().assembly.getInstance(
            DeadlineWidgetDtoToComponentDataMapper::class.java
        )
    }
}
