/*
 * Singleton database provider that passes BaseDaoProvider the name downloads_db, the
 * DatabaseVersions.Downloads version and a null cursor factory.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.beans.Download
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DownloadsDaoProvider @Inject constructor(context: Context) : BaseDaoProvider(
    context,
    name = "downloads_db",
    version = DatabaseVersions.Downloads,
    cursorFactory = null
) {
    /**
     * Reports Download as the only table class of this database.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            Download::class.java
        )
    }
}
