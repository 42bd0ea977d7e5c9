/*
 * Fills a ComponentData with a title-type entry holding the passed material title and the
 * localized download-queue description.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForOnDownloadQueueDialogClosure (
    private val materialTitle: String,
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // Inside with(it), each unary plus resolves against the passed ComponentData, so the three
        // components are applied to it in this order.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(materialTitle)
            +DescriptionComponent(context.getString(R.string.common_downloads_in_download_queue_now_text))
        }
    }
}
