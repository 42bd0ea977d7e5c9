/*
 * Fills a ComponentData with a title block: the caller's materialTitle as the title and a fixed
 * resource text as the description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * The constructor takes materialTitle before context, the reverse of the delete-material title
 * builder, so positional calls must follow this order.
 */
internal class MaterialDownloadDialogProviderGetDataForMaterialInDownloadingDialogClosure(
    private val materialTitle: String,
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(
                title = materialTitle
            )
            +DescriptionComponent(
                description = context.getString(R.string.common_downloads_downloading_alert_text)
            )
        }
    }
}
