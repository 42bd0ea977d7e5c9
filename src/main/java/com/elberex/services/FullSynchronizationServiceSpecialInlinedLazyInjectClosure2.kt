/*
 * Supplier that looks up the SupportServicesStore in the application assembly on each call and
 * returns it untyped.
 */
package com.elberex.services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore

class FullSynchronizationServiceSpecialInlinedLazyInjectClosure2 : () -> Any? {

    override fun invoke(): Any? =
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)

}
