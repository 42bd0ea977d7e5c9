/*
 * Counts material statistic rows whose is_new column is true, naming the column through the
 * constant on InfoMaterialStatistic. A SQL error is printed and reported as a count of zero. This
 * DAO is not switched to object caching.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterialStatistic
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class InfoMaterialStatisticProvider @Inject @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
        DaoExtender<Int, InfoMaterialStatistic>(helperInterface, InfoMaterialStatistic::class.java) {

    fun getNewCount(): Long {
        try {
            return getDao().queryBuilder().where().eq(InfoMaterialStatistic.COLUMN_IS_NEW, true).countOf()
        } catch (e: SQLException) {
            e.printStackTrace()
        }

        return 0
    }

}
