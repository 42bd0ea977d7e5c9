/*
 * Gives a StatusIconProvider by calling getInstance on the application's assembly each time invoke
 * runs.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StatusIconProvider

class MaterialListInteractorSpecialInlinedLazyInjectClosure5 : Function0<StatusIconProvider> {
    override fun invoke(): StatusIconProvider = BaseApp.getApplication().assembly.getInstance(StatusIconProvider::class.java)
}
