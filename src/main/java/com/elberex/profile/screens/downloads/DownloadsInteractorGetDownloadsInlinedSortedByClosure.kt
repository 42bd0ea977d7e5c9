package com.elberex.profile.screens.downloads

import com.elberex.core.data.beans.Download
import java.util.Comparator
import kotlin.comparisons.compareValues

/**
 * Orders downloads by the priority of their status: those in the queue first, then paused ones,
 * those that failed, and finished ones last. A status outside the list sorts after them all.
 */
class DownloadsInteractorGetDownloadsInlinedSortedByClosure<T> : Comparator<T> {

    override fun compare(first: T, second: T): Int =
        compareValues(priority(first as Download), priority(second as Download))

    private fun priority(download: Download): Int =
        PRIORITY.indexOf(download.status).let { if (it < 0) PRIORITY.size else it }

    private companion object {
        val PRIORITY = listOf(
            Download.STATUS_IN_QUEUE,
            Download.STATUS_PAUSED,
            Download.STATUS_ERROR_NETWORK,
            Download.STATUS_ERROR_NO_SPACE,
            Download.STATUS_DOWNLOADED
        )
    }
}
