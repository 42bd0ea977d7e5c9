package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Opens a Telegram chat: the one given (a t.me link or a name, with or without "@"), else the
 * support chat of the configuration. Telegram takes no prefilled text, so withDeviceInfo changes
 * nothing here; it keeps the calls alike to EmailAppLauncher's.
 */
class TelegramAppLauncher @Inject constructor(
    private val configurationManager: ConfigurationManager
) {
    fun start(telegram: String, withDeviceInfo: Boolean) {
        val target = telegram.ifEmpty { configurationManager.getConfiguration().support?.telegram.orEmpty() }
        val link = if (target.startsWith("http") || target.startsWith("tg:")) target
        else "https://t.me/" + target.removePrefix("@")
        BaseApp.getApplication().startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
