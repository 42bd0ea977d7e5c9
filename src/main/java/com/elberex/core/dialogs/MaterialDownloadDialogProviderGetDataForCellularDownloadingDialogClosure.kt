/*
 * Fills a ComponentData with the title block of a dialog: a title type marker, a title that
 * carries the download size, and a fixed description, all in that order. The class is a function
 * value, so the code that builds the dialog calls it with the data to fill.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable

internal class MaterialDownloadDialogProviderGetDataForCellularDownloadingDialogClosure(
    private val context: Context,
    private val downloadable: Downloadable,
    private val provider: MaterialDownloadDialogProvider,
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // Inside with, each unary plus adds one component to componentData. The title's format
        // placeholder gets readableFileSizeAdvertised for downloadable.size, using the unit labels
        // in provider.stringProvider.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(
                title = context.getString(R.string.common_downloads_to_download_d_better_use_wifi_title).format(
                    FileSizeUtils.readableFileSizeAdvertised(
                        fileSize = downloadable.size,
                        sizeUnit = provider.stringProvider.sizeUnitList
                    )
                )
            )
            +DescriptionComponent(
                description = context.getString(R.string.common_downloads_to_download_d_better_use_wifi_hint)
            )
        }
    }
}
