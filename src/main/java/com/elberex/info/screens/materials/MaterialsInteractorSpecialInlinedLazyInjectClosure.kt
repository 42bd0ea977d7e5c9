/*
 * Each call asks the application's assembly for a StringProvider, so the lookup happens only when
 * the function is invoked.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

class MaterialsInteractorSpecialInlinedLazyInjectClosure : () -> StringProvider {
    override fun invoke(): StringProvider =
            BaseApp.getApplication().getAssembly().getInstance(StringProvider::class.java)
}
