/*
 * Opens the "favorites" database at the DatabaseVersions.Favorites version and declares the tables
 * for both bean classes, so online and offline favorites share one database.
 */
package com.elberex.core.services.favorites.database

import android.content.Context
import com.elberex.core.DatabaseVersions
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class FavoritesDaoProvider @Inject constructor(@AppContext context: Context): BaseDaoProvider(context,
        "favorites",
        null,
        DatabaseVersions.Favorites) {

    override fun getTables(): Array<Class<*>> {
        return arrayOf(FavoriteBean::class.java, FavoriteOfflineBean::class.java)
    }
}
