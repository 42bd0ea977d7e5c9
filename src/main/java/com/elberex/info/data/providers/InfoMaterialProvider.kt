/*
 * Exposes stored InfoMaterial rows through a DAO with object caching turned on. getUpdates reads
 * only id and update time for every row and returns an empty list if the query throws.
 */
package com.elberex.info.data.providers

import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.local.InfoMaterial
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

class InfoMaterialProvider @Inject @Singleton @Throws(SQLException::class) constructor(@InfoDao helperInterface: DaoProvider) :
        DaoExtender<Int, InfoMaterial>(helperInterface, InfoMaterial::class.java) {

    init {
        dao.setObjectCache(true)
    }

    fun getUpdates(): List<InfoMaterial> {
        return try {
            dao.queryBuilder().selectColumns(InfoMaterial.COLUMN_ID, InfoMaterial.COLUMN_UPDATE_AT).query()
        } catch (ignore: SQLException) {
            emptyList()
        }
    }

}
