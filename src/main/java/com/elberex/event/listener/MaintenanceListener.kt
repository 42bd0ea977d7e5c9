package com.elberex.event.listener

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.elberex.R
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * Tells the user that the portal is under maintenance (server code 1000). One dialog at a time:
 * further maintenance answers while it is shown add none.
 */
class MaintenanceListener(private val activity: Activity) : AppEventListener {

    private var dialog: AlertDialog? = null

    override fun onEvent(event: AppEvent) {
        if (event !is CoreEvents.Maintenance || dialog != null || activity.isFinishing) return
        dialog = MaterialAlertDialogBuilder(activity)
            .setMessage(R.string.common_maintenance_1000_error)
            .setPositiveButton(R.string.common_ok_text_caps) { d, _ -> d.dismiss() }
            .setOnDismissListener { dialog = null }
            .show()
    }
}
