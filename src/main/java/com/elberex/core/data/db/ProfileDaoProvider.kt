/*
 * Public singleton database provider that passes BaseDaoProvider the name profile_db, the
 * DatabaseVersions.Profile version and a null cursor factory.
 */
package com.elberex.core.data.db

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.beans.ProfileDataBean
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ProfileDaoProvider @Inject constructor(
    context: Context
) : BaseDaoProvider(
    context,
    name = "profile_db",
    version = DatabaseVersions.Profile,
    cursorFactory = null) {
    /**
     * Reports ProfileDataBean as the only table class of this database.
     */
    override fun getTables(): Array<Class<*>> {
        return arrayOf(
            ProfileDataBean::class.java
        )
    }
}
