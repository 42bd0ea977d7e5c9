/*
 * Fills a ComponentData with a positive text button labelled from resources, followed by the type
 * string "download_by_cellular" and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure3(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = context.getString(R.string.common_download_via_cellular_button),
            )
            +IndicatorComponent("positive")
            +TypeStringComponent(TYPE_STRING_DOWNLOAD_CELLULAR)
            +IsDialogComponent
        }
    }

    private companion object {
        /**
         * The two positive buttons built the same way, this one and the settings one, differ in
         * the data only by label and by this value. Change it only together with whatever reads
         * type strings.
         */
        const val TYPE_STRING_DOWNLOAD_CELLULAR = "download_by_cellular"
    }
}
