/*
 * Each call asks the application's assembly for a MemoryService, so the lookup happens only when
 * the function is invoked.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

internal class MaterialsInteractorSpecialInlinedLazyInjectClosure3 : () -> MemoryService {
    override fun invoke(): MemoryService =
            BaseApp.getApplication().getAssembly().getInstance(MemoryService::class.java)
}
