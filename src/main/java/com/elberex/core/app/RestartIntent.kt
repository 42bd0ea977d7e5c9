/*
 * Builds an intent that relaunches LauncherActivity in a fresh task, clearing existing activities,
 * with the URL as data when one is given.
 */
package com.elberex.core.app

import android.content.Intent
import android.net.Uri
import com.elberex.core.activity.LauncherActivity

class RestartIntent(url: String? = null) : Intent(BaseApp.getApplication(), LauncherActivity::class.java) {

    init {
        flags = FLAG_ACTIVITY_CLEAR_TOP or FLAG_ACTIVITY_NEW_TASK or FLAG_ACTIVITY_CLEAR_TASK

        if (!url.isNullOrEmpty()) {
            data = Uri.parse(url)
        }
    }

}
