/*
 * A no-argument function object that looks up an InfoCompoundProvider in the application assembly
 * on every call.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.data.providers.InfoCompoundProvider

class DownloadsInteractorSpecialInlinedLazyInjectClosure7 : () -> InfoCompoundProvider by {
    BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
}
