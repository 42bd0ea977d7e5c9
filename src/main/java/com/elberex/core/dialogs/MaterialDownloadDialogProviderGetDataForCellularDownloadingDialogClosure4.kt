/*
 * Fills a ComponentData with a negative text button labelled from resources, tagged with the type
 * string "delete" and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure4(
    private val context: Context
) : (ComponentData) -> Unit {
    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = context.getString(R.string.common_downloads_remove_from_downloads_button),
            )
            +IndicatorComponent("negative")
            +TypeStringComponent(TYPE_STRING_DELETE)
            +IsDialogComponent
        }
    }

    private companion object {
        /**
         * The same "delete" value is also added by the delete-material and delete-tests-images
         * buttons. Those buttons differ from this one only in label, so the type string alone
         * cannot tell them apart.
         */
        const val TYPE_STRING_DELETE = "delete"
    }
}
