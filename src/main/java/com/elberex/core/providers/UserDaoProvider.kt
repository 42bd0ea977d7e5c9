package com.elberex.core.providers

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.data.user.Domain
import com.elberex.core.data.user.UserTable
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The version argument is DatabaseVersions.UserStorage (10), and the DAO creates tables for users
 * and domains.
 */
@Singleton
internal class UserDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "users_storage", null, DatabaseVersions.UserStorage) {

    override fun getTables() = arrayOf(
        UserTable::class.java,
        Domain::class.java
    )
}
