/*
 * Starts the phone dialer from the application context.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import javax.inject.Inject

/**
 * Opens the dialer with the number typed in.
 */
class PhoneCallAppLauncher @Inject constructor() {
    fun start(phone: String) {
        // ACTION_DIAL only fills in the number for the user to call; NEW_TASK is needed when
        // starting outside an activity.
        BaseApp.getApplication().startActivity(
            Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone, null))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
