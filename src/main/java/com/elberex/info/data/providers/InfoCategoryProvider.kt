/*
 * Reads stored InfoCategory rows through the info DAO provider and turns on the DAO object cache
 * at construction. Each query selects only the columns its caller needs, so the other fields of
 * returned objects stay at their defaults. SQL failures become an empty list, an empty string or
 * null instead of exceptions.
 */
package com.elberex.info.data.providers

import com.elberex.downloadable.Downloadable
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

class InfoCategoryProvider @Inject @Singleton @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
        DaoExtender<Int, InfoCategory>(helperInterface, InfoCategory::class.java) {

    init {
        // Turns on ORMLite's object cache for this DAO, so rows read by id can come back as the
        // same instances.
        dao.setObjectCache(true)
    }

    fun getUpdates(): List<InfoCategory> {
        return try {
            // Only id and update time are loaded for every category, which is enough to compare
            // update times by id.
            dao.queryBuilder().selectColumns(InfoCategory.COLUMN_ID, InfoCategory.COLUMN_UPDATE_AT).query()
        } catch (ignore: SQLException) {
            emptyList()
        }
    }

    fun getCategoryName(id: Int): String {
        try {
            // Only the title column is read. An unknown id and a SQL error both end in the empty
            // string below.
            val category = getDao().queryBuilder().selectColumns("title").where().idEq(id).queryForFirst()
            if (category != null) {
                return category.title
            }
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return ""
    }

    fun getInteractive(categoryId: Int): InfoCategory? {
        try {
            // The second selectColumns adds html to title, so the result carries just those two
            // columns. It is null when no row matches or the query fails.
            return getDao().queryBuilder().selectColumns("title").selectColumns("html").where().idEq(categoryId).queryForFirst()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return null
    }

    fun getDownloadableList(): List<Downloadable> {
        return try {
            val list = dao.queryBuilder().selectColumns(InfoCategory.COLUMN_ID, InfoCategory.COLUMN_DOWNLOADABLE).query()
            // Categories whose downloadable is null are dropped from the result.
            list.mapNotNull {
                it.downloadable
            }
        } catch (ignore: SQLException) {
            emptyList()
        }
    }
}
