/*
 * Fills a ComponentData with the retry button entry: a label from the auth_alert_msg_try_again
 * string, indicator "positive", key "try_again" and the dialog marker.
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

internal class MaterialDownloadDialogProviderGetDataForProblemsWithDownloadDialogClosure2 (
    private val context: Context
) : ((ComponentData) -> Unit) {
    override fun invoke(it: ComponentData) {
        // The label reuses an auth string resource, so editing that string also changes this
        // button's text.
        with(it) {
            +TypeIdComponent(CommonDialogAdapter.TYPE_TEXT_BTN)
            +ButtonComponent(context.getString(R.string.auth_alert_msg_try_again))
            +IndicatorComponent("positive")
            +TypeStringComponent("try_again")
            +IsDialogComponent
        }
    }
}
