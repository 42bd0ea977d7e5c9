/*
 * Shows a dismissable dialog for each ManagerAccessDenied event while the activity is not
 * finishing, and ignores all other events. It keeps no state, so each such event opens its own
 * dialog.
 */
package com.elberex.event.listener

import android.app.Activity
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Tells the user that the server refused a manager's section to them (code 2003).
 */
class AccessDeniedListener(private val activity: Activity) : AppEventListener {

    override fun onEvent(event: AppEvent) {
        if (event !is CoreEvents.ManagerAccessDenied || activity.isFinishing) return
        MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_manager_access_denied_text)
            .setPositiveButton(R.string.common_ok_text_caps) { d, _ -> d.dismiss() }
            .show()
    }
}
