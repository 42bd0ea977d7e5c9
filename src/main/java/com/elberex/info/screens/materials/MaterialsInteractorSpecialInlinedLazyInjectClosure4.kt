/*
 * Each call asks the application's assembly for a DownloadManager, so the lookup happens only when
 * the function is invoked.
 */
package com.elberex.info.screens.materials

import com.elberex.core.app.BaseApp
import com.elberex.core.services.DownloadManager

class MaterialsInteractorSpecialInlinedLazyInjectClosure4 : () -> DownloadManager {
    override fun invoke(): DownloadManager =
            BaseApp.getApplication().getAssembly().getInstance(DownloadManager::class.java)
}
