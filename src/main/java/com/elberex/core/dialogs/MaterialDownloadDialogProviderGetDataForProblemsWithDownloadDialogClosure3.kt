/*
 * Fills a ComponentData with the contact-support button entry, marked "positive", keyed "support"
 * and followed by the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure3 (
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // Both this entry and the retry entry use the "positive" indicator, so only the key string
        // and the label set them apart in the produced data.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.common_contact_support_button))
            +IndicatorComponent("positive")
            +TypeStringComponent("support")
            +IsDialogComponent
        }
    }
}
