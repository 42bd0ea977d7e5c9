/*
 * Returns the StringProvider that the application assembly gives for its class, looked up on every
 * invoke.
 */
package com.elberex.core.dialogs

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

class MaterialDownloadDialogProviderSpecialInlinedLazyInjectClosure2 : Function0<StringProvider> {
    override fun invoke(): StringProvider = BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
}
