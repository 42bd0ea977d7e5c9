/*
 * Reads and updates Download rows keyed by EntityKey, whose columns hold a download_status string,
 * the stored downloadable, delete_time, updated_at and an is_previous_status_need_update flag. The
 * status writers branch on the old or new status. An old status of need_update sets the flag, and
 * download clears it. updateStatus later reads the flag to bring need_update back for
 * info_material entries. Every public method except the two set* helpers catches SQLException,
 * prints it and returns an empty or default result.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DownloadsProvider @Inject constructor(
    daoProvider: DownloadsDaoProvider
) : DaoExtender<EntityKey, Download>(daoProvider, Download::class.java) {

    /**
     * Disables the DAO object cache, so each query builds rows from the database rather than
     * reusing cached instances.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * One IN query over the id column; an SQLException yields an empty list, the same result as no
     * matches.
     */
    fun getByEntityIds(ids: List<EntityKey>): List<Download> {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where()
                .`in`("id", ids)

            queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun updateDownloads(
        id: EntityKey,
        downloadable: Downloadable,
        status: String?,
        oldStatus: String?,
        updateAt: Long
    ) {
        try {
            // The old status decides the flag. For example, oldStatus need_update with status
            // downloading writes downloading and sets the flag to true, which lets updateStatus
            // later restore need_update.
            if (oldStatus == "need_update") {
                setIsPreviousStatusNeedUpdate(id, downloadable, status, updateAt, true)
            } else if (oldStatus == "download") {
                setIsPreviousStatusNeedUpdate(id, downloadable, status, updateAt, false)
            } else {
                // Any other old status, null included, leaves the flag column untouched.
                val updateBuilder = dao.updateBuilder()
                updateBuilder.where()
                    .idEq(id)
                // A null status keeps the stored download_status instead of writing null.
                if (status != null) {
                    updateBuilder.updateColumnValue("download_status", status)
                }
                updateBuilder.updateColumnValue("downloadable", downloadable)
                    .updateColumnValue("delete_time", 0)
                    .updateColumnValue("updated_at", updateAt)
                    .update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the same columns as the plain branch of updateDownloads plus the flag; it does not
     * catch SQLException, so direct callers must handle it.
     */
    fun setIsPreviousStatusNeedUpdate(
        id: EntityKey,
        downloadable: Downloadable,
        status: String?,
        updateAt: Long,
        isPreviousStatusNeedUpdate: Boolean
    ) {
        val updateBuilder = dao.updateBuilder()
        updateBuilder.where()
            .idEq(id)
        if (status != null) {
            updateBuilder.updateColumnValue("download_status", status)
        }
        updateBuilder
            .updateColumnValue("is_previous_status_need_update", isPreviousStatusNeedUpdate)
            .updateColumnValue("downloadable", downloadable)
            .updateColumnValue("delete_time", 0)
            .updateColumnValue("updated_at", updateAt)
            .update()
    }

    /**
     * Marks every listed row deleted with the given time in one UPDATE; the rows stay in the
     * table, and getDownloadsWithoutNone and getDownloadsInQueue still return them.
     */
    fun updateDeleteTimeByIds(ids: List<EntityKey>, deleteTime: Long) {
        try {
            val updateBuilder = dao.updateBuilder()
            updateBuilder.where()
                .`in`("id", ids)
            updateBuilder
                .updateColumnValue("delete_time", deleteTime)
                .updateColumnValue("download_status", "deleted")
                .update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateQuality(key: EntityKey, quality: String) {
        try {
            // The read of the stored downloadable and its rewrite run inside a single
            // callBatchTasks call.
            dao.callBatchTasks {
                val queryBuilder = dao.queryBuilder()
                // Only the downloadable column is loaded, which is all this method changes.
                queryBuilder.selectColumns("downloadable").where()
                    .idEq(key)
                var download =
                    queryBuilder.queryForFirst()

                val updateBuilder = dao.updateBuilder()
                updateBuilder.where()
                    .idEq(key)
                // With no row nothing is written; if the stored object is not a
                // QualityDownloadable, quality is not set but the column is still rewritten with
                // the unchanged object.
                download?.let {
                    (download.downloadable as? QualityDownloadable)?.quality = quality
                    updateBuilder.updateColumnValue("downloadable", download.downloadable).update()
                }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateDownloadable(key: EntityKey, downloadable: Downloadable) {
        try {
            val updateBuilder = dao.updateBuilder()
            updateBuilder.where()
                .idEq(key)
            updateBuilder.updateColumnValue("downloadable", downloadable).update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun updateStatus(key: EntityKey, status: String?) {
        try {
            val oldStatus =
                getStatus(key)
            // For an info_material entry whose flag is set, any new status except paused is
            // replaced by need_update and the flag is cleared, unless the row is in_queue or
            // downloading. For example, old download, flag true and new none writes need_update
            // with the flag false.
            if (key.entityType == "info_material"
                && isPreviousStatusNeedUpdate(key)
                && oldStatus != "in_queue"
                && oldStatus != "downloading"
                && status != "paused"
            ) {
                setStatusAndIsPreviousStatusNeedUpdate(
                    key,
                    "need_update",
                    false
                )
                return
            }

            // This branch is checked before the download branch, so a move from need_update to
            // download sets the flag to true; any other change writes only download_status, even
            // when it is null.
            if (oldStatus == "need_update") {
                setStatusAndIsPreviousStatusNeedUpdate(key, status, true)
            } else if (status == "download") {
                setStatusAndIsPreviousStatusNeedUpdate(key, status, false)
            } else {
                val updateBuilder = dao.updateBuilder()
                updateBuilder.where()
                    .idEq(key)
                updateBuilder.updateColumnValue("download_status", status).update()
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Writes the flag and status in one UPDATE without catching SQLException; updateStatus wraps
     * its calls in its own catch.
     */
    fun setStatusAndIsPreviousStatusNeedUpdate(
        key: EntityKey,
        status: String?,
        isPreviousStatusNeedUpdate: Boolean
    ) {
        val updateBuilder = dao.updateBuilder()
        updateBuilder.where()
            .idEq(key)
        updateBuilder.updateColumnValue(
            "is_previous_status_need_update",
            isPreviousStatusNeedUpdate
        )
            .updateColumnValue("download_status", status)
            .update()
    }

    /**
     * A missing row, a null result or an SQLException all give false.
     */
    private fun isPreviousStatusNeedUpdate(key: EntityKey): Boolean {
        try {
            return dao.queryBuilder().selectColumns("is_previous_status_need_update").where()
                .idEq(key).queryForFirst()?.isPreviousStatusNeedUpdate ?: false
        } catch (e: SQLException) {
            e.printStackTrace()
        }
        return false
    }

    /**
     * Gives null when no row matches, but "none" when the query throws, so callers can tell the
     * two cases apart.
     */
    fun getStatus(key: EntityKey): String? {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.selectColumns("download_status").where()
                .idEq(key)

            val download = queryBuilder.queryForFirst()

            download?.let {
                download.status
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            "none"
        }
    }

    /**
     * Rows whose download_status differs from none, deleted ones included; under SQL comparison
     * rules a null status does not match either.
     */
    fun getDownloadsWithoutNone():List<Download> {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where()
                .ne("download_status", "none")
            queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * The three conditions are combined with AND, so rows with statuses such as in_queue,
     * downloading, paused or deleted are returned.
     */
    fun getDownloadsInQueue(): List<Download> {
        return try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.where().ne("download_status", "none")
                .and()
                .ne("download_status", "download")
                .and()
                .ne("download_status", "need_update")
            queryBuilder.query()
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    /**
     * Removes every row; an SQLException is printed and not rethrown.
     */
    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
