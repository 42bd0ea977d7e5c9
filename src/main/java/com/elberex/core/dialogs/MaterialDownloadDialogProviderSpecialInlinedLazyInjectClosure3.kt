/*
 * Returns the CommonAnalyticService that the application assembly gives for its class, looked up
 * on every invoke; unlike the MemoryService closure, this class is public.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.services.CommonAnalyticService

class MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure3 : Function0<CommonAnalyticService> {
    override fun invoke(): CommonAnalyticService = BaseApp.getApplication().assembly.getInstance(CommonAnalyticService::class.java)
}
