/*
 * Shows a confirmation dialog that, on OK, logs the user out through an app event, a broadcast and
 * an analytics event.
 */
package com.elberex.view

import android.app.Activity
import android.content.Intent
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.analytics.AuthAnalyticService
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LogoutDialog {

    companion object {

        operator fun invoke(context: Activity) {
            // Both dependencies are resolved lazily from the app assembly, so they are looked up
            // only if the user confirms.
            val analyticService by lazy {
                BaseApp.application.assembly.getInstance(AuthAnalyticService::class.java)
            }
            val eventBus by lazy {
                BaseApp.application.assembly.getInstance(AppEventBus::class.java)
            }
            val alertDialog = MaterialAlertDialogBuilder(context)
                    .setTitle(context.getString(R.string.common_logout_alert_title))
                    .setMessage(context.getString(R.string.common_want_to_logout_hint_text))
                    .setPositiveButton(android.R.string.ok) { _, _ ->
                        eventBus.fireEventOnUiThread(CoreEvents.Logout(true))
                        // Besides the event bus, a broadcast with this intent action notifies any
                        // receivers registered for it.
                        context.sendBroadcast(Intent("com.elberex.logout"))
                        analyticService.sendLogoutEvent()
                    }

            // Cancel has no listener, so it only dismisses the dialog.
            alertDialog.setNegativeButton(android.R.string.cancel, null)
            alertDialog.show()
        }
    }
}
