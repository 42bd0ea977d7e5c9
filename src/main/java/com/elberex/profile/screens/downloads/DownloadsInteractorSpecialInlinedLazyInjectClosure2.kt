/*
 * A no-argument function object whose every call fetches a StringProvider from the application
 * assembly.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.StringProvider

class DownloadsInteractorSpecialInlinedLazyInjectClosure2 : () -> StringProvider by {
    BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
}
