/*
 * Fills a ComponentData with a negative delete button whose label carries the downloadable's size.
 * It adds the same components, in the same order, as the delete-material button.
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
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.Downloadable

internal class MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure2(
    private val context: Context,
    private val downloadable: Downloadable,
    private val provider: MaterialDownloadDialogProvider,
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The size is read from downloadable.size on each call and formatted through
        // FileSizeUtils.readableFileSizeAdvertised with provider.stringProvider.sizeUnitList. That
        // text fills the placeholder in the delete label resource.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(
                text = context.getString(R.string.common_delete_s_button).format(
                    FileSizeUtils.readableFileSizeAdvertised(
                        fileSize = downloadable.size,
                        sizeUnit = provider.stringProvider.sizeUnitList
                    )
                ),
            )
            +IndicatorComponent("negative")
            +TypeStringComponent(TYPE_STRING_DELETE)
            +IsDialogComponent
        }
    }

    private companion object {
        /**
         * The value matches the other delete buttons, so whatever reads type strings treats all of
         * them alike.
         */
        const val TYPE_STRING_DELETE = "delete"
    }
}
