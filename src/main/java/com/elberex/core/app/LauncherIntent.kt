/*
 * Intent targeting LauncherActivity with clear-top and new-task flags, attaching a URI only when
 * url is non-null and non-empty.
 */
package com.elberex.core.app

import android.content.Intent
import android.net.Uri
import com.elberex.core.activity.LauncherActivity

class LauncherIntent(url: String? = null) : Intent(BaseApp.getApplication(), LauncherActivity::class.java) {
    init {
        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK
        if (!url.isNullOrEmpty()) {
            data = Uri.parse(url)
        }
    }
}
