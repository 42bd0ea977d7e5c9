/*
 * Gives access to the DiscoverBean rows of the discover database by Int id, as one shared
 * instance.
 */
package com.elberex.discover.data.providers

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.data.db.DiscoverDao
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class DiscoversProvider @Inject constructor(dao: DiscoverDao) :
    DaoExtender<Int, DiscoverBean>(dao, DiscoverBean::class.java) {

    /**
     * Null when getObject finds no discover for the id.
     */
    fun getDiscoverName(id: Int): String? = getObject(id)?.name
}
