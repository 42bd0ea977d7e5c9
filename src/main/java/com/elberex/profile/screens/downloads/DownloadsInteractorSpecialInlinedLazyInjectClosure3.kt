/*
 * A no-argument function object returning the assembly's DownloadManager instance each time it is
 * invoked.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

class DownloadsInteractorSpecialInlinedLazyInjectClosure3 : () -> DownloadManager by {
    BaseApp.getApplication().assembly.getInstance(DownloadManager::class.java)
}
