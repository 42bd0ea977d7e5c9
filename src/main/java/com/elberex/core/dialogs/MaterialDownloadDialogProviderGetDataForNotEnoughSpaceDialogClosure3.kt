/*
 * Fills a ComponentData with one text-button entry: the localized in-downloading button text, the
 * "positive" indicator, the "to_downloads" type string and the dialog flag.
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

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceDialogClosure3(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * Like the storage button, this one carries the "positive" indicator; only the label and the
     * "to_downloads" type string set it apart, and both are fixed when invoke runs.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
        +context.getString(R.string.common_in_downloading_button_text).run(::ButtonComponent)
        +IndicatorComponent("positive")
        +TypeStringComponent("to_downloads")
        +IsDialogComponent
    }
}
