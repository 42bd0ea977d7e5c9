/*
 * Fills a ComponentData with one text button: a button type marker, a label from resources, a
 * "positive" indicator, the type string "settings" and the dialog marker. Several button builders
 * in this package share this shape and differ only in label, indicator and type string.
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

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure2(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = context.getString(R.string.common_go_to_settings_button),
            )
            +IndicatorComponent("positive")
            +TypeStringComponent(TYPE_STRING_SETTINGS)
            +IsDialogComponent
        }
    }

    private companion object {
        /**
         * No other builder shown uses "settings", so this value alone marks this button in the
         * filled data.
         */
        const val TYPE_STRING_SETTINGS = "settings"
    }
}
