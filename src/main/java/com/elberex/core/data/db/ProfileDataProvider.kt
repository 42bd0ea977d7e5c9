/*
 * Singleton Int-keyed store for ProfileDataBean rows; unlike the downloads and delete stores, it
 * leaves the DAO object cache setting unchanged.
 */
package com.elberex.core.data.db

import com.elberex.core.data.beans.ProfileDataBean
import com.elberex.objectstore.DaoExtender
import java.sql.SQLException
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileDataProvider @Inject constructor(
    daoProvider: ProfileDaoProvider
) : DaoExtender<Int, ProfileDataBean>(daoProvider, ProfileDataBean::class.java) {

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
