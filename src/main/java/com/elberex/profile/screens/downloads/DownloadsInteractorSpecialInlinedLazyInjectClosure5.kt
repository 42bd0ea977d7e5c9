/*
 * A no-argument function object fetching a MemoryService from the application assembly per call.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.MemoryService

class DownloadsInteractorSpecialInlinedLazyInjectClosure5 : () -> MemoryService by {
    BaseApp.getApplication().assembly.getInstance(MemoryService::class.java)
}
