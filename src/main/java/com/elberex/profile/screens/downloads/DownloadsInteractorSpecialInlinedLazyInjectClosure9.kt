/*
 * A no-argument function object that asks the application assembly for a
 * FilterByContentTypeProvider on each call.
 */
package com.elberex.profile.screens.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.providers.FilterByContentTypeProvider

class DownloadsInteractorSpecialInlinedLazyInjectClosure9 : () -> FilterByContentTypeProvider by {
    BaseApp.getApplication().assembly.getInstance(FilterByContentTypeProvider::class.java)
}
