/*
 * Fills a ComponentData with the title entry of the download-problem dialog, taking both the title
 * and the description from localized strings.
 */
package com.elberex.core.dialogs

import android.content.Context
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure (
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // Unlike the download-queue title entry, the title here comes from resources rather than a
        // constructor value, so this closure needs only the Context.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TITLE)
            +TitleComponent(context.getString(R.string.common_downloads_problem_with_download_error))
            +DescriptionComponent(context.getString(R.string.common_downloads_error_downloading_try_again_hint))
        }
    }
}
