/*
 * A no-argument function object that asks the application assembly for a ConfigurationManager each
 * time it is invoked.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager

class DownloadsInteractorSpecialInlinedLazyInjectClosure6 : () -> ConfigurationManager by {
    BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
}
