/*
 * Describes the downloads database, named downloads and versioned by
 * DatabaseVersions.DownloadQueue, whose only table class is DatabaseQueueDownloadable.
 */
package com.elberex.services

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.downloadable.DatabaseQueueDownloadable

class ElberexAndroidDownloadsDaoProvider(context: Context): BaseDaoProvider(context, "downloads", null, DatabaseVersions.DownloadQueue) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            DatabaseQueueDownloadable::class.java
        )
    }
}
