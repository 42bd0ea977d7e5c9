/*
 * Fills a ComponentData with a negative text button. Its label is built from two strings supplied
 * by the caller rather than from a resource, and the type string "delete_all" and the dialog
 * marker follow it.
 */
package com.elberex.core.dialogs

import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure2(
    private val delAllText: String,
    private val sizeAllText: String,
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The label joins both strings and puts the size in brackets. For example, delAllText
        // "Delete all" and sizeAllText "1.2 GB" give "Delete all (1.2 GB)". Neither string is
        // checked or changed here.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = "$delAllText ($sizeAllText)",
            )
            +IndicatorComponent("negative")
            +TypeStringComponent(STRING_TYPE_DELETE_ALL)
            +IsDialogComponent
        }
    }

    private companion object {
        const val STRING_TYPE_DELETE_ALL = "delete_all"
    }
}
