/*
 * Fills a ComponentData with one text-button entry: the localized remove-from-downloads label, the
 * "negative" indicator, the "delete" type string and the dialog flag.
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

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure3(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * The components and their order match the remove button in the in-downloading closure; the
     * label is read from the Context only when invoke runs.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
        +context.getString(R.string.common_downloads_remove_from_downloads_button).run(::ButtonComponent)
        +IndicatorComponent("negative")
        +TypeStringComponent("delete")
        +IsDialogComponent
    }
}
