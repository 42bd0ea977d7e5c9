package com.elberex.update.apk

import android.app.Activity
import android.content.Intent
import androidx.core.content.FileProvider
import com.elberex.update_api.UpdateRouter
import java.io.File

/**
 * Hands the downloaded APK to the system installer of the activity's device.
 */
class ApkUpdateRouter(private val activity: Activity) : UpdateRouter {

    /**
     * url is the path of the downloaded file; it is shared through the app's FileProvider
     * (packageName + ".provider").
     */
    override fun startUpdate(url: String) {
        val uri = FileProvider.getUriForFile(activity, activity.packageName + ".provider", File(url))
        val intent = Intent(Intent.ACTION_VIEW)
            .setDataAndType(uri, APK_MIME_TYPE)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        activity.startActivity(intent)
    }

    companion object {
        private const val APK_MIME_TYPE = "application/vnd.android.package-archive"
    }
}
