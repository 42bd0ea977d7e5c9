/*
 * Fills a ComponentData with one text-button entry: the localized go-to-storage label, the
 * "positive" indicator, the "to_storage" type string and the dialog flag.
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

internal class MaterialDownloadDialogProviderGetDataForNotEnoughSpaceInDownloadingDialogClosure2(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * The components and their order match the not-enough-space storage button; data.run makes
     * data the receiver so each unary-plus line is applied to it.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
        +context.getString(R.string.common_downloads_go_to_storage_button).run(::ButtonComponent)
        +IndicatorComponent("positive")
        +TypeStringComponent("to_storage")
        +IsDialogComponent
    }
}
