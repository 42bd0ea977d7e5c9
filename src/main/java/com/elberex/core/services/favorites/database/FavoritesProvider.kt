/*
 * Queries and rewrites online favorite rows in the shared favorites database. Reads use the same
 * type and type-plus-ids filters as the offline provider. setForType replaces every row of one
 * type, and getList(limit) caps the number of rows returned.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class FavoritesProvider @Throws(SQLException::class) constructor(): DaoExtender<EntityKey, FavoriteBean>(
        BaseApp.getApplication().assembly
                .getInstance(FavoritesDaoProvider::class.java),
        FavoriteBean::class.java
)
{

    init {
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteBean> = dao.queryBuilder().apply { this.where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type) }.query()

    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteBean> {
        return dao.queryBuilder().apply { this.where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type).and().`in`(FavoriteBean.COLUMN_ENTITY_ID, ids)}.query()
    }

    fun setForType(type: String, items: List<FavoriteBean>) {
        dao.callBatchTasks {
            // Runs inside one batch. Every row of the type is deleted first, so rows missing from
            // items disappear, and then each item is inserted or updated.
            dao.deleteBuilder().apply { where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type) }.delete()
            items.forEach {
                // A failing item is printed and skipped, so the remaining items are still saved.
                try {
                    dao.createOrUpdate(it)
                }catch (e: Throwable){
                    e.printStackTrace()
                }
            }
        }
    }

    @Throws(SQLException::class)
    fun getList(limit: Int): List<FavoriteBean> =
            if (limit == -1) {
                super.getList()
            } else {
                dao.queryBuilder().limit(limit.toLong()).query()
            }
}
