/*
 * A no-argument function object that asks the application assembly for a DownloadsProvider on
 * every call.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DownloadsProvider

class DownloadsInteractorSpecialInlinedLazyInjectClosure : () -> DownloadsProvider by {
    BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)
}
