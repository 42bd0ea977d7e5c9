/*
 * Gives DiscoverRepository the DiscoverCategoryBean rows of the discover database, keyed by Int
 * id, as one shared instance for the whole app.
 */
package com.elberex.discover.data.providers

import com.elberex.discover.data.beans.DiscoverCategoryBean
import com.elberex.discover.data.db.DiscoverDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DiscoversCategoryProvider @Inject constructor(dao: DiscoverDao) :
    DaoExtender<Int, DiscoverCategoryBean>(dao, DiscoverCategoryBean::class.java)
