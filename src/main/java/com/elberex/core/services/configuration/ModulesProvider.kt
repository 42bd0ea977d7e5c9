/*
 * Reads stored ConfigurationModule rows through the injected configuration DAO, whose object cache
 * is turned off at construction. Lookups filter on the type column or sort by the order column
 * named in ConfigurationModule's companion.
 */
package com.elberex.core.services.configuration

import com.elberex.core.di.annotations.Configuration
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider

import java.sql.SQLException

import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class ModulesProvider @Inject @Throws(SQLException::class) constructor(@Configuration dao: DaoProvider) :
    DaoExtender<Int, ConfigurationModule>(dao, ConfigurationModule::class.java) {

    init {
        getDao().setObjectCache(false)
    }

    /**
     * Returns the first row whose type equals the argument, or null when none match; SQL errors
     * reach the caller.
     */
    @Throws(SQLException::class)
    fun getModule(type: String): ConfigurationModule? =
        dao.queryBuilder().let {
            it.where().eq(ConfigurationModule.COLUMN_TYPE, type)
            it.queryForFirst()
        }

    @Throws(SQLException::class)
    fun getModules(type: String): List<ConfigurationModule> =
        dao.queryBuilder().let {
            it.where().eq(ConfigurationModule.COLUMN_TYPE, type)
            it.query() ?: emptyList()
        }

    /**
     * Returns the row with the lowest order. Any Throwable is printed and turned into null, so
     * null means either no rows or a failed query.
     */
    fun getFirstModule(): ConfigurationModule? {
        try {
            val queryBuilder = dao.queryBuilder()
            queryBuilder.orderBy(ConfigurationModule.COLUMN_ORDER, true)
            return queryBuilder.queryForFirst()
        } catch (e: Throwable) {
            e.printStackTrace()
            return null
        }
    }
}
