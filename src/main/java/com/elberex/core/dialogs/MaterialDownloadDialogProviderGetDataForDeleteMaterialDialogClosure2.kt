/*
 * Fills a ComponentData with a negative delete button whose label carries the downloadable's size.
 * It adds the same components, in the same order, as the tests-images delete button.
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

internal class MaterialDownloadDialogProviderGetDataForDeleteMaterialDialogClosure2(
    private val context: Context,
    private val downloadable: Downloadable,
    private val provider: MaterialDownloadDialogProvider,
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The label resource's format placeholder receives readableFileSizeAdvertised for
        // downloadable.size, with provider.stringProvider.sizeUnitList as the unit labels. The
        // size is therefore read each time the data is filled, not when the closure is built, so a
        // later size change shows up on the next call.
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
         * The same value is used by the other delete buttons, so only the label separates them in
         * the data.
         */
        const val TYPE_STRING_DELETE = "delete"
    }
}
