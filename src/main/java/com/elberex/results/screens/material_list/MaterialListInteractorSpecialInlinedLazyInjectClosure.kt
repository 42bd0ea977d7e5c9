/*
 * Supplies a ConfigurationManager by asking the application's assembly for that class on every
 * invoke call, without caching it.
 */
package com.elberex.results.screens.material_list

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class MaterialListInteractorSpecialInlinedLazyInjectClosure : Function0<ConfigurationManager> {
    override fun invoke(): ConfigurationManager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
