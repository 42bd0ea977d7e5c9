/*
 * Fills a ComponentData with one text-button entry: the localized resume label, the "positive"
 * indicator, the "continue" type string and the dialog flag.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure2(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * data.run makes data the receiver for each unary-plus line; the type id is added first, then
     * the label, indicator, type string and dialog flag, in that order.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
        +context.getString(R.string.common_downloads_resume_button).run(::ButtonComponent)
        +IndicatorComponent("positive")
        +TypeStringComponent("continue")
        +IsDialogComponent
    }
}
