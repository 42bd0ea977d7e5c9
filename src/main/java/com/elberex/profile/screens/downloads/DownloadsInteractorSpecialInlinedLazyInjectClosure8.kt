/*
 * A no-argument function object returning the application assembly's InfoRepository whenever it is
 * called.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.info.services.repo.InfoRepository

class DownloadsInteractorSpecialInlinedLazyInjectClosure8 : () -> InfoRepository by {
    BaseApp.getApplication().assembly.getInstance(InfoRepository::class.java)
}
