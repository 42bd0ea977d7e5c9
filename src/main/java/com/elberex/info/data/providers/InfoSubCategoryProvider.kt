/*
 * Reads subcategory rows from the info database, either every row of one category or just the id
 * and update time of all rows. A SQL error is printed or ignored and becomes an empty list.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoSubCategory
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoSubCategoryProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
        DaoExtender<Int, InfoSubCategory>(helperInterface, InfoSubCategory::class.java) {

    fun getSubCategories(categoryId: Int): List<InfoSubCategory> {
        try {
            // ascending=false sorts by the order column from highest to lowest, so orders 1, 5, 3
            // come back as 5, 3, 1. An unknown category id gives an empty list.
            return getDao().queryBuilder().orderBy(InfoSubCategory.COLUMN_ORDER, false).where().eq(InfoSubCategory.COLUMN_CATEGORY_ID, categoryId).query()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return ArrayList()
    }

    fun getUpdates(): List<InfoSubCategory> {
        return try {
            // Only id and updatedAt are filled in. Title, order and categoryId stay at their
            // defaults in these objects.
            dao.queryBuilder().selectColumns(InfoSubCategory.COLUMN_ID, InfoSubCategory.COLUMN_UPDATE_AT).query()
        } catch (ignore: SQLException) {
            emptyList()
        }
    }

}
