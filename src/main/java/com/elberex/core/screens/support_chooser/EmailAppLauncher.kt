package com.elberex.core.screens.support_chooser

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Opens the user's mail app with a new letter: to the address given by mailTo, else to the
 * support address of the configuration. With withDeviceInfo the body names the app version and
 * the device, for support to see.
 */
class EmailAppLauncher @Inject constructor(
    private val configurationManager: ConfigurationManager
) {
    private var recipient: String? = null

    fun mailTo(email: String?): EmailAppLauncher =
        EmailAppLauncher(configurationManager).also { it.recipient = email }

    fun start(
        subject: String,
        withDeviceInfo: Boolean,
        email: String = recipient ?: configurationManager.getConfiguration().support?.mail.orEmpty()
    ) {
        val context: Context = BaseApp.getApplication()
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"))
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(email))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
        if (withDeviceInfo) intent.putExtra(Intent.EXTRA_TEXT, deviceInfo(context))
        context.startActivity(
            Intent.createChooser(intent, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }

    internal fun deviceInfo(context: Context): String {
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        return "\n\n\nApp: $version\nDevice: ${Build.MANUFACTURER} ${Build.MODEL}\nAndroid: ${Build.VERSION.RELEASE}"
    }
}
