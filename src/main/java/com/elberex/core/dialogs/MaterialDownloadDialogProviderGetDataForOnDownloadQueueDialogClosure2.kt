/*
 * Fills a ComponentData with one text-button entry labelled with the localized download-this-first
 * string, marked "positive" and keyed "download_first".
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure2 (
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // It has the same shape as the remove-from-downloads entry; only the label resource, the
        // indicator value and the key string differ between the two.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.common_download_this_first_button))
            +IndicatorComponent("positive")
            +TypeStringComponent("download_first")
            +IsDialogComponent
        }
    }
}
