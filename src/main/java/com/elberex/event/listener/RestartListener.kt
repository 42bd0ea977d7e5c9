/*
 * Turns the two restart events into a restart. RestartNeeded restarts at once;
 * RestartNeededWithDialog first shows a non-cancelable dialog whose OK button restarts. Other
 * events match no branch and are ignored.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.app.RestartIntent
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Restarts the app from its launcher: at once on RestartNeeded, after the user's OK on
 * RestartNeededWithDialog (the company's configuration changed, codes 1006 and 1008).
 */
class RestartListener(private val activity: Activity) : AppEventListener {

    /**
     * Only the dialog branch checks this flag and whether the activity is finishing; RestartNeeded
     * restarts even while the dialog is shown.
     */
    private var dialogShown = false

    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.RestartNeeded -> restart()
            is CoreEvents.RestartNeededWithDialog -> {
                if (dialogShown || activity.isFinishing) return
                dialogShown = true
                MaterialAlertDialogBuilder(activity)
                    .setMessage(R.string.common_restart_needed_text)
                    .setCancelable(false)
                    .setPositiveButton(R.string.common_ok_text_caps) { _, _ -> restart() }
                    .show()
            }
        }
    }

    /**
     * Starts the activity from RestartIntent, then finishes this one so it does not stay behind
     * the restarted app.
     */
    private fun restart() {
        activity.startActivity(RestartIntent())
        activity.finish()
    }
}
