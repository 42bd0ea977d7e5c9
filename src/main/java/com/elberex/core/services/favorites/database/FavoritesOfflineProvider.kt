/*
 * Queries offline favorite rows in the shared favorites database by entity type, or by type plus a
 * set of entity ids. The filters reuse the column names defined on FavoriteBean.
 */
package com.elberex.core.services.favorites.database

import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.EntityKey
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Singleton

@Singleton
class FavoritesOfflineProvider @Throws(SQLException::class) constructor(): DaoExtender<EntityKey, FavoriteOfflineBean>(
        BaseApp.getApplication().assembly
                .getInstance(FavoritesDaoProvider::class.java),
        FavoriteOfflineBean::class.java
)
{

    init {
        // With the object cache off, each query builds new instances instead of handing back
        // cached ones.
        dao.setObjectCache(false)
    }

    fun getByType(type: String): List<FavoriteOfflineBean> = dao.queryBuilder().apply { this.where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type) }.query()

    fun getByTypeAndIds(type: String, ids: List<Int>): List<FavoriteOfflineBean> {
        return dao.queryBuilder().apply { this.where().eq(FavoriteBean.COLUMN_ENTITY_TYPE, type).and().`in`(FavoriteBean.COLUMN_ENTITY_ID, ids)}.query()
    }
}
