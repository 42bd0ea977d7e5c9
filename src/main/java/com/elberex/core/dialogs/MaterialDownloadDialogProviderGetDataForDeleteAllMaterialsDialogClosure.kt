/*
 * Fills a ComponentData with a title block that holds only a fixed resource title. Unlike the
 * other title builders here, it adds no description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteAllMaterialsDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The type marker goes in before the title, as in every builder in this package.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(
                title = context.getString(R.string.common_downloads_delete_downloaded_title)
            )
        }
    }
}
