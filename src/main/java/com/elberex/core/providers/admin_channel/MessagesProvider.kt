/*
 * Reads and changes the is_new and is_blocked flags of stored messages through the injected DAO:
 * it counts unread rows, lists their ids and marks them read one at a time or as a batch. Most
 * methods catch SQLException, print it and fall back to 0, an empty list or no change; the batch
 * saveAsRead has no catch.
 */
package com.elberex.core.providers.admin_channel

import com.elberex.core.data.message.MessageBean
import com.elberex.core.data.message.MessagesIsNewBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class MessagesProvider @Inject constructor(
    @MessagesDao daoProvider: DaoProvider
) : DaoExtender<Int, MessageBean>(daoProvider, MessageBean::class.java) {

    fun getUnreadCount(): Int {
        return try {
            // Only the two flag columns are loaded. The isNew filter checks the column the where
            // clause already matched, so the result is the number of rows with is_new true.
            dao.queryBuilder().selectColumns("is_new", "is_new_offline").where().eq(
                    "is_new", true
                ).query().filter {
                    it.isNew
                }.size
        } catch (ex: SQLException) {
            ex.printStackTrace()
            0
        }
    }

    fun saveAsRead(id: Int) {
        try {
            val updateBuilder = dao.updateBuilder()
            // Only is_new is cleared here; unlike the array overload, this one leaves
            // is_new_offline unchanged.
            updateBuilder.updateColumnValue("is_new", false)
            updateBuilder.where().idEq(id)
            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

    fun getIsNewIds(): List<Int> {
        return try {
            // Only id and is_new are selected, so the loaded objects carry just those fields; id
            // is the only one read.
            val queryBuilder = dao.queryBuilder().selectColumns("id").selectColumns("is_new")
            queryBuilder.where().eq("is_new", true)
            queryBuilder.query().map { it.id }
        } catch (ex: SQLException) {
            ex.printStackTrace()
            emptyList()
        }
    }

    fun saveAsRead(ids: IntArray) {
        // ORMLite's callBatchTasks runs all the updates as one batch. Each id gets its own
        // builder, which clears is_new and stores a MessagesIsNewBean built from that id.
        dao.callBatchTasks {
            ids.forEach {
                val updateBuilder = dao.updateBuilder()
                updateBuilder.updateColumnValue("is_new", false)
                updateBuilder.updateColumnValue("is_new_offline", MessagesIsNewBean(it))
                updateBuilder.where().idEq(it)
                updateBuilder.update()
            }
        }
    }

    fun unblockMessage(id: Int) {
        try {
            val updateBuilder = dao.updateBuilder()
            updateBuilder.updateColumnValue("is_blocked", false)
            updateBuilder.updateColumnValue("is_new", false)
            // Unblocking also marks the message read, the same way the batch saveAsRead does.
            updateBuilder.updateColumnValue("is_new_offline", MessagesIsNewBean(id))
            updateBuilder.where().idEq(id)
            updateBuilder.update()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }
}
