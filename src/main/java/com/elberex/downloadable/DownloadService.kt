package com.elberex.downloadable

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Bound service that keeps the download queue alive while the app is bound to it.
 */
class DownloadService : Service() {

    private val binder = DownloadServiceBinder()

    override fun onBind(intent: Intent?): IBinder = binder
}
