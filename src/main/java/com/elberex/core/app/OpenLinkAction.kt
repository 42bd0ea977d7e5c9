/*
 * Opens a URL either inside the app or in an external handler. URLs matching the injected web URL
 * regex go through LauncherIntent to LauncherActivity; all others go to an ACTION_VIEW intent in a
 * new task. A missing handler is logged as a warning rather than thrown.
 */
package com.elberex.core.app

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log
import com.elberex.core.di.WebUrlRegExpDeeplinkProvider
import javax.inject.Singleton

@Singleton
class OpenLinkAction {

    private val webUrlRegexp by lazy {
        BaseApp.getApplication().assembly.getInstance(WebUrlRegExpDeeplinkProvider::class.java).get()
    }
    private val context by lazy { BaseApp.getApplication().assembly.getInstance(Context::class.java) }

    fun open(url: String) {
        val intent = if (webUrlRegexp.matches(url)) {
            LauncherIntent(url)
        } else {
            Intent(Intent.ACTION_VIEW, Uri.parse(url))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Log.w("Open link", "Activity was not found for intent, $intent")
        }
    }
}
