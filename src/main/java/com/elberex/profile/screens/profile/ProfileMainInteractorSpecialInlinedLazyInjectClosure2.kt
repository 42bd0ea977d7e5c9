/*
 * Holds no state and caches nothing, so each invoke repeats the lookup by class.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper

/**
 * Fetches the favorite-widget mapper from the application assembly.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure2 : Function0<FavoriteWidgetDtoToComponentDataMapper> {
    override fun invoke(): FavoriteWidgetDtoToComponentDataMapper {
        // Whether callers share one mapper or get a new one on each call depends on the assembly.
        return BaseApp.getApplication().assembly.getInstance(
            FavoriteWidgetDtoToComponentDataMapper::class.java
        )
    }
}
