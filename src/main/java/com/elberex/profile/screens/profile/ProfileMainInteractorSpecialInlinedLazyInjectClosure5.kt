/*
 * Carries no fields; each invoke looks the mapper up again instead of caching the first result.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.ProgramWidgetDtoToComponentDataMapper

/**
 * Fetches the program widget mapper from the application assembly.
 */
internal class ProfileMainInteractorSpecialInlinedLazyInjectClosure5 : Function0<ProgramWidgetDtoToComponentDataMapper> {
    override fun invoke(): ProgramWidgetDtoToComponentDataMapper {
        // Instance sharing is decided by the assembly, since this call adds no caching of its own.
        return BaseApp.getApplication().assembly.getInstance(
            ProgramWidgetDtoToComponentDataMapper::class.java
        )
    }
}
