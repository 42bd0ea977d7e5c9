/*
 * Gives DiscoverRepository the DiscoverIsNewBean rows of the discover database, keyed by the
 * discover's Int id, as one shared instance.
 */
package com.elberex.discover.data.providers

import com.elberex.discover.data.db.DiscoverDao
import com.elberex.discover.data.db.DiscoverIsNewBean
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DiscoverIsNewProvider @Inject constructor(dao: DiscoverDao) :
    DaoExtender<Int, DiscoverIsNewBean>(dao, DiscoverIsNewBean::class.java)
