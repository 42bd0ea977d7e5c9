/*
 * Returns the MemoryService that the application assembly gives for its class, looked up on every
 * invoke.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

internal class MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure : Function0<MemoryService> {
    override fun invoke(): MemoryService = BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
}
