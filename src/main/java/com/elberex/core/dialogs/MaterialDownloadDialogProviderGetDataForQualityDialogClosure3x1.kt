package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDialogComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.utils.FileSizeUtils

/**
 * Fills one quality button, labelled with its quality and that quality's size: "hd" with key "hd",
 * "sd" with key "cd" (BTN_SD); any other quality adds no label, key or dialog flag, only the indicator.
 */
internal class MaterialDownloadDialogProviderGetDataForQualityDialogClosure3x1 (
    private val quality: String,
    private val context: Context,
    private val qualityDownloadable: QualityDownloadable,
    private val provider: MaterialDownloadDialogProvider,
    private val freeSpace: Long
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            // The label size comes from getSize, while the lock check below uses getQualityContent
            // size, so the two numbers can differ.
            when(quality) {
                "hd" -> {
                    +ButtonComponent(context.getString(R.string.common_video_load_select_qlity_hd_button).format(
                        FileSizeUtils.readableFileSizeAdvertised(qualityDownloadable.getSize(quality), provider.stringProvider.sizeUnitList)
                    ))
                    +TypeStringComponent("hd")
                    +IsDialogComponent
                }
                "sd" -> {
                    +ButtonComponent(context.getString(R.string.common_video_load_select_qlity_sd_button).format(
                        FileSizeUtils.readableFileSizeAdvertised(qualityDownloadable.getSize(quality), provider.stringProvider.sizeUnitList)
                    ))
                    +TypeStringComponent("cd")
                    +IsDialogComponent
                }
            }
            // Locked when the free space does not exceed the size of this quality
            +IndicatorComponent(if (freeSpace > (qualityDownloadable.getQualityContent(quality)?.size ?: 0L)) "positive" else "locked")
        }
    }
}
