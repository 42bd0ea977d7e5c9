/*
 * Fills a ComponentData with one text-button entry: the localized update label, the "positive"
 * indicator, the "update" type string and the dialog flag.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure2(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * data.run makes data the receiver for each unary-plus line; the components are added in a
     * fixed order, type id first, and the label is looked up only at invoke time.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
        +context.getString(R.string.common_update_button).run(::ButtonComponent)
        +IndicatorComponent("positive")
        +TypeStringComponent("update")
        +IsDialogComponent
    }
}
