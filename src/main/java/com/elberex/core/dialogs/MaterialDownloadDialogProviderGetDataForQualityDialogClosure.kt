/*
 * Fills a ComponentData with the title entry of the quality-selection dialog, whose description
 * reports the passed freeSpace value as readable size text.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.utils.FileSizeUtils

internal class MaterialDownloadDialogProviderGetDataForQualityDialogClosure (
    private val context: Context,
    private val freeSpace: Long,
    private val provider: MaterialDownloadDialogProvider
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // FileSizeUtils turns freeSpace into text using the unit names from the provider's
        // stringProvider. That text is then passed as the format argument of the free-space
        // description string.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(context.getString(R.string.common_video_load_select_qlity_alert_text))
            +DescriptionComponent(context.getString(R.string.common_downloads_d_free_space_on_device_text, FileSizeUtils.readableFileSizeAdvertised(freeSpace, provider.stringProvider.sizeUnitList)))
        }
    }
}
