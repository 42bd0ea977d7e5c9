/*
 * Fills a ComponentData with the text-button entry for removing the material from downloads,
 * marked "negative", keyed "delete" and followed by the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure3 (
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // It uses the same label, indicator and key as the remove entry of the
        // problems-with-download dialog, so both dialogs produce identical delete buttons.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.common_downloads_remove_from_downloads_button))
            +IndicatorComponent("negative")
            +TypeStringComponent("delete")
            +IsDialogComponent
        }
    }
}
