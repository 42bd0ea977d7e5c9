/*
 * Converts QueueDownloadable items to DatabaseQueueDownloadable rows and back through the
 * DaoExtender's dao. SQL failures are printed and not rethrown, so callers never see an error, and
 * a failed read returns an empty list.
 */
package com.elberex.downloadable

import com.elberex.objectstore.DaoProvider
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException

/**
 * Keeps the download queue in the downloads database so it survives restarts.
 */
open class DownloadQueueStorage(daoProvider: DaoProvider) :
    DaoExtender<String, DatabaseQueueDownloadable>(daoProvider, DatabaseQueueDownloadable::class.java) {

    fun add(item: QueueDownloadable) {
        try {
            // createOrUpdate matches on the key text, so adding an item that is already stored
            // replaces its order and pause flag instead of adding a second row.
            dao.createOrUpdate(DatabaseQueueDownloadable(item))
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun remove(key: Key) {
        try {
            dao.deleteById(key.toString())
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    /**
     * Rows whose downloadable can no longer be read are left out.
     */
    fun getAll(): List<QueueDownloadable> {
        return try {
            dao.queryForAll().mapNotNull { row ->
                row.downloadable?.let { SimpleQueueDownloadable(it, row.order, row.isPausedByUser) }
            }
        } catch (e: SQLException) {
            e.printStackTrace()
            emptyList()
        }
    }

    fun addList(items: List<QueueDownloadable>) {
        items.forEach { add(it) }
    }
}
