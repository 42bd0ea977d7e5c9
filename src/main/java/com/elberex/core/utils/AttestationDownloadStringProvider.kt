/*
 * Supplies the texts that a DownloadProgressView shows for each download state. Most of them are
 * fixed localized strings read from resources.
 */
package com.elberex.core.utils

import android.content.Context
import com.elberex.commonresources.views.DownloadProgressView
import com.elberex.core.R

class AttestationDownloadStringProvider(private val context: Context) : DownloadProgressView.StringProvider {

    /**
     * The byte count is ignored, so the button text is the same whatever the size.
     */
    override fun getDownloadAvailable(bytes: Long): String {
        return context.getString(R.string.tests_content_download_button)
    }

    override fun getInQueueString(): String {
        return context.getString(R.string.common_download_status_queue)
    }

    override fun getDownloadingString(bytes: Long): String {
        // The in-progress state is the only one that shows a number: the byte count in decimal
        // units, so 2500000 becomes "2.5 MB".
        return FileSizeUtils.readableFileSizeAdvertised(bytes)
    }

    override fun getUpdateString(): String {
        return context.getString(R.string.common_update_button)
    }


    override fun getPausedString(): String {
        return context.getString(R.string.common_downloads_on_pause_text)
    }


    /**
     * The size is ignored here as well, and only the fixed downloaded label is returned.
     */
    override fun getDownloadedString(bytes: Long): String {
        return context.getString(R.string.elberex_downloaded)
    }

    override fun getErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_try_again_btn)
    }

    override fun getNoSpaceErrorString(): String {
        return context.getString(R.string.common_downloads_error_downloading_no_free_space_btn)
    }

}
