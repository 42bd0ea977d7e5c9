/*
 * Builds download notifications for one Downloadable class. While a download runs, the
 * notification shows only the app name. On failure, a toast is shown and an error notification is
 * built. On success, the notification becomes tappable and opens the matching reminder. To find
 * it, the downloadable's type string is mapped to a support key and a reminder key, a module
 * configuration is looked up, and the support services store supplies the reminder's title and
 * URL. If any step in that chain finds nothing, the builder is left unchanged. The configuration
 * manager is resolved lazily from the application assembly.
 */
package com.elberex.services

import android.app.PendingIntent
import android.content.Context
import android.widget.Toast
import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.app.LauncherIntent
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.pending_intent.PendingIntentCompat
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NotificationHandler
import com.elberex.info.data.downloadable.InfoDownloadable

class DefaultDownloadNotifictionHandler(
        private val context: Context,
        private val clazz: Class<out Downloadable>
) : NotificationHandler {

    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }

    override fun getDownloadableClass(): Class<out Downloadable> {
        return clazz
    }

    override fun createNotification(
            builder: NotificationCompat.Builder,
            downloadable: Downloadable,
    ) {
        builder.setContentTitle(context.getString(R.string.app_name))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setContentText("")
    }

    override fun onDownloaded(
            builder: NotificationCompat.Builder,
            downloadable: Downloadable,
    ) {
        val id = downloadable.id
        var supportKey: String? = null
        var reminderKey: String? = null
        // Unlisted types leave both keys null, and interviews or tests set only the support key,
        // so in both cases the method returns at the reminder-key check below.
        when (downloadable.type) {
            "info" -> {
                supportKey = "infos"
                reminderKey = if (downloadable is InfoDownloadable && downloadable.isInteractive) {
                    "new_interactive"
                } else {
                    "new_info"
                }
            }
            "interviews",
            "tests",
            -> {
                supportKey = "evaluations"
            }
            "learning_programs" -> {
                supportKey = "learning_programs"
                reminderKey = "program"
            }
            "info_material" -> {
                supportKey = "infos"
                reminderKey = "new_info_material"
            }
        }
        if (reminderKey == null) return
        val qualityDownloadable = (downloadable as? QualityDownloadable)
        // A QualityDownloadable that has a module id is matched to its own module configuration
        // first. Otherwise the support key selects a shared support-module configuration, and a
        // null support key returns at once.
        var configuration = qualityDownloadable?.moduleId?.let { configurationManager.getModuleConfiguration(id = it) }
        if (configuration == null) {
            configuration = configurationManager.getSupportModuleConfiguration(supportKey ?: return)
        }
        if (configuration == null)  return
        val reminderParams = BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
                .getReminder(configuration.id)  ?.getObjectForType(reminderKey, id)
        if (reminderParams == null) return
        // The downloadable id is also the request code, so with FLAG_UPDATE_CURRENT a repeat
        // download of the same item updates its existing intent instead of adding another.
        val pendingIntent = PendingIntentCompat.getActivity(context,
                        downloadable.id,
                        LauncherIntent(reminderParams.url),
                        PendingIntent.FLAG_UPDATE_CURRENT)
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.common_material_downloaded_push, reminderParams.title))
                .setSmallIcon(R.drawable.ic_notification)
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setContentIntent(pendingIntent)
    }

    override fun onDownloadError(
            builder: NotificationCompat.Builder,
            downloadable: Downloadable,
    ) {
        Toast.makeText(context, R.string.common_materials_download_error_push, Toast.LENGTH_LONG).show()
        builder.setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.common_materials_download_error_push))
                .setColor(ContextCompat.getColor(context, R.color.secondary))
                .setSmallIcon(R.drawable.ic_notification)
    }
}
