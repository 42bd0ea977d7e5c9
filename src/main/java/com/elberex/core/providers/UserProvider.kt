/*
 * Keeps user records in a local table keyed by company: addObject removes any row with the same
 * company_id before delegating the save, and getByCompanyId reads that row back.
 */
package com.elberex.core.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserTable
import com.elberex.objectstore.DaoExtender
import javax.inject.Singleton

@Singleton
class UserProvider : DaoExtender<Int, UserTable>(
    BaseApp.getApplication().getAssembly().getInstance(UserDaoProvider::class.java),
    UserTable::class.java
) {

    init {
        // With the ORMLite object cache off, each query builds fresh objects instead of returning
        // shared cached instances.
        dao.setObjectCache(false)
    }

    // Only one user is kept per company: the previous record is removed before saving
    override fun addObject(data: UserTable) {
        val deleteBuilder = dao.deleteBuilder()
        deleteBuilder.where().eq("company_id", data.companyId)
        deleteBuilder.delete()
        super.addObject(data)
    }

    /**
     * queryForFirst gives null when no row matches; if saves go through addObject, there is at
     * most one match.
     */
    fun getByCompanyId(companyId: Int): UserTable? {
        return dao.queryBuilder()
            .where()
            .eq("company_id", companyId)
            .queryForFirst()
    }
}
