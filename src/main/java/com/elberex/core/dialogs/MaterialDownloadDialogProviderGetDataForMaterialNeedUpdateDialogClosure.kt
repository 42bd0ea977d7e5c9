/*
 * Fills a ComponentData with a title-type entry that holds the localized material-was-updated
 * title and its matching description text.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForMaterialNeedUpdateDialogClosure(
    private val context: Context,
) : Function1<ComponentData, Unit> {

    /**
     * Both strings are read from the Context each time invoke runs, so they follow the locale
     * current at that call; the type id is added first.
     */
    override fun invoke(data: ComponentData): Unit = data.run {
        +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
        +context.getString(R.string.common_downloads_material_was_updated_title).run(::TitleComponent)
        +context.getString(R.string.common_downloads_material_was_updated_text).run(::DescriptionComponent)
    }
}
