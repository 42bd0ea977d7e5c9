/*
 * Counts category statistic rows flagged as new, using a DAO with object caching turned on. A SQL
 * error is printed and yields zero rather than propagating.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoCategoryStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoCategoryStatisticProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
        DaoExtender<Int, InfoCategoryStatistic>(helperInterface, InfoCategoryStatistic::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getNewCount(): Long {
        try {
            // The column is named by a literal here, so it has to match the is_new column name on
            // InfoCategoryStatistic.
            return getDao().queryBuilder().where().eq("is_new", true).countOf()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return 0
    }

}
