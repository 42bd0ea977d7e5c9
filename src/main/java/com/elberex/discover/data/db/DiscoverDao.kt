/*
 * Opens the discover module's own database, named "discovers" at schema version 1, with one table
 * for each of the three bean classes listed below, which the module's three providers read and
 * write.
 */
package com.elberex.discover.data.db

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The tables of the discover module.
 */
@Singleton
class DiscoverDao @Inject constructor(
    @AppContext context: Context
) : BaseDaoProvider(context, "discovers", null, 1) {

    override fun getTables(): Array<Class<*>> =
        arrayOf(DiscoverBean::class.java, DiscoverCategoryBean::class.java, DiscoverIsNewBean::class.java)
}
