/*
 * Fills a ComponentData with a title block: a fixed resource title, then the caller's
 * materialTitle as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * materialTitle is placed as given, with no formatting.
 */
internal class MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure(
    private val context: Context,
    private val materialTitle: String
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The in-downloading title builder reverses these roles and puts materialTitle in the
        // title, so keep the two apart when editing.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(
                title = context.getString(R.string.common_dialog_delete_material_title)
            )
            +DescriptionComponent(
                description = materialTitle
            )
        }
    }
}
