/*
 * Singleton database provider that passes BaseDaoProvider the name delete_materials_db, the
 * DatabaseVersions.DeleteMaterials version and a null cursor factory.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.beans.DeleteMaterials
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
internal class DeleteDaoProvider @Inject constructor(
    context: Context
) : BaseDaoProvider(
    context,
    name = "delete_materials_db",
    version = DatabaseVersions.DeleteMaterials,
    cursorFactory = null
) {
    /**
     * Reports DeleteMaterials as the only table class of this database.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            DeleteMaterials::class.java
        )
    }

}
