/*
 * Function object that, on each call, looks up the ConfigurationManager instance from the
 * application's assembly and returns it.
 */
package com.elberex.view.menu

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class DrawerMenuControllerSpecialInlinedLazyInjectClosure : () -> ConfigurationManager {

    override fun invoke(): ConfigurationManager {
        return BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
}
