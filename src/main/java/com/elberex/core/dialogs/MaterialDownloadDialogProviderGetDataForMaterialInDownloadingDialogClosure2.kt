/*
 * Fills a ComponentData with a positive text button labelled from resources, followed by the type
 * string "pause" and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = context.getString(R.string.common_downloads_pause_button),
            )
            +IndicatorComponent("positive")
            +TypeStringComponent(TYPE_STRING_DOWNLOAD_PAUSE)
            +IsDialogComponent
        }
    }

    private companion object {
        /**
         * No other builder shown uses "pause", so this value alone marks this button in the filled
         * data.
         */
        const val TYPE_STRING_DOWNLOAD_PAUSE = "pause"
    }
}
