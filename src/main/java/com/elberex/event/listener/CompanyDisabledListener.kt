/*
 * On a CompanyDisabled event, shows a non-cancelable dialog whose only button fires a Logout event
 * on the UI thread through the event bus from the app's assembly.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * The user's company is switched off on the platform (code 2002): the user is told so and, on OK,
 * logged out.
 */
class CompanyDisabledListener(private val activity: Activity) : AppEventListener {

    /**
     * Set before the dialog is shown and never reset, so this listener shows the dialog at most
     * once, even when the user stays on the activity after the logout.
     */
    private var dialogShown = false

    override fun onEvent(event: AppEvent) {
        if (event !is CoreEvents.CompanyDisabled || dialogShown || activity.isFinishing) return
        dialogShown = true
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_company_disabled_text)
            .setCancelable(false)
            .setPositiveButton(R.string.common_ok_text_caps) { _, _ ->
                BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
                    .fireEventOnUiThread(CoreEvents.Logout())
            }
            .show()
    }
}
