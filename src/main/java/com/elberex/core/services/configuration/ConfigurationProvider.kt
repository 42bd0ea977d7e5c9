/*
 * Gives singleton access to stored ConfigurationBean rows through a DAO taken from the application
 * assembly, with its object cache turned off.
 */
package com.elberex.core.services.configuration

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.objectstore.DaoExtender

import java.sql.SQLException

import javax.inject.Singleton

@Singleton
class ConfigurationProvider @Throws(SQLException::class) constructor() : DaoExtender<Int?, ConfigurationBean?>(
        BaseApp.getApplication().assembly.getInstance(ConfigurationDaoProvider::class.java), ConfigurationBean::class.java) {

    init {
        dao.setObjectCache(false)
    }

    /**
     * Never null: an empty table yields a new ConfigurationBean, and no ordering decides which row
     * counts as first.
     */
    val lastConfiguration: ConfigurationBean
        get() = dao.queryBuilder().queryForFirst() ?: ConfigurationBean()
}
