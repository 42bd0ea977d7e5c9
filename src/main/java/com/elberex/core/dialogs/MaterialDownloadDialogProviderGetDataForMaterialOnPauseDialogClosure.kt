/*
 * Fills a ComponentData with a title-type entry whose title is the given material title and whose
 * description is the localized pause alert text.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

/**
 * materialTitle is captured at construction and used as given, so the title is not looked up from
 * resources.
 */
internal class MaterialDownloadDialogProviderGetDataForMaterialOnPauseDialogClosure(
    private val materialTitle: String,
    private val context: Context,
) : Function1<ComponentData, Unit> {

    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
        +materialTitle.run(::TitleComponent)
        +context.getString(R.string.common_downloads_pause_alert_text).run(::DescriptionComponent)
    }
}
