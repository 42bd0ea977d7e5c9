/*
 * Fills a ComponentData with a title block whose title and description both come from resources
 * and are kept as separate components.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForDeleteTestsImagesDialogClosure(
    private val context: Context
) : (ComponentData) -> Unit {

    override fun invoke(componentData: ComponentData) {
        // The title is added before the description, matching the other title builders that add
        // both.
        with(componentData) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(
                title = context.getString(R.string.tests_test_del_fr_device_alert_text_part1),
            )
            +DescriptionComponent(
                description = context.getString(R.string.tests_test_del_fr_device_alert_text_part2)
            )
        }
    }
}
