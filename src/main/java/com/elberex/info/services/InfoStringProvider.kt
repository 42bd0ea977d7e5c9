/*
 * Resolves localized info and download status texts from Android string resources through the
 * context's string extension. The size values arrive already formatted and are placed into the
 * resource templates.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.core.string
import com.elberex.info.R
import java.util.Locale

class InfoStringProvider(private val context: Context) {

    fun getDownloadString(total: String): String {
        return context.string(R.string.info_download_text, total)
    }

    fun getDownloadPausedString(): String {
        return context.string(R.string.common_downloads_on_pause_text)
    }

    fun getDownloadInQueueString(): String {
        return context.string(R.string.common_download_status_queue)
    }

    fun getDownloadedString(total: String): String {
        return context.string(R.string.info_downloaded_text, total)
    }

    fun getDownloadingString(downloaded: String?, total: String): String {
        // Gives "<downloaded> <FROM TEXT> <total>", with the from text uppercased in the default
        // locale. A null downloaded value is printed literally as "null" by the string template.
        return "${downloaded} ${context.string(R.string.common_from_text).toUpperCase(Locale.getDefault())} $total"
    }

    fun getProblemWithDownload(): String {
        return context.string(R.string.common_downloads_problem_with_download_error)
    }

    fun getProblemNoSpace(): String {
        return context.string(R.string.common_downloads_no_free_space_on_device_error)
    }

    fun getUpdate(): String {
        return context.string(R.string.common_update_button)
    }

    fun getScreenshotCategoryName(): String {
        return context.string(R.string.info_screens_catalog_name_text)
    }


}
