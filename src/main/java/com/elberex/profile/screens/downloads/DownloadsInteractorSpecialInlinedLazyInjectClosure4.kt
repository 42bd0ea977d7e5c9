/*
 * A no-argument function object that looks up a NetworkStateProvider in the application assembly
 * whenever it is called.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.services.network.NetworkStateProvider

class DownloadsInteractorSpecialInlinedLazyInjectClosure4 : () -> NetworkStateProvider by {
    BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)
}
