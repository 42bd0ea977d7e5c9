/*
 * Singleton Int-keyed store for DeleteMaterials rows, built on DeleteDaoProvider.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.DeleteMaterials
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Suppress("unused")
@Singleton
internal class DeleteMaterialProvider @Inject constructor(
    daoProvider: DeleteDaoProvider
) : DaoExtender<Int, DeleteMaterials>(daoProvider, DeleteMaterials::class.java) {

    /**
     * Disabling the object cache means rows read here are not served from an in-memory cache of
     * earlier results.
     */
    init {
        dao.setObjectCache(false)
    }

    /**
     * Empties the table; an SQLException is printed and not rethrown.
     */
    fun dropData() {
        try {
            deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        }
    }

}
