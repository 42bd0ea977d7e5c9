/*
 * Resolves a ContentIconProvider through the application's assembly whenever invoke is called,
 * repeating the getInstance lookup every time.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider

class MaterialListInteractorSpecialInlinedLazyInjectClosure4 : Function0<ContentIconProvider> {
    override fun invoke(): ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
}
