/*
 * Fetches a SupportServicesStore from the application's assembly on each invoke call; this class
 * keeps no reference between calls.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore

class MaterialListInteractorSpecialInlinedLazyInjectClosure3 : Function0<SupportServicesStore> {
    override fun invoke(): SupportServicesStore = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
}
