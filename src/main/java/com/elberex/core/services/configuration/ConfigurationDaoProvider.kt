/*
 * Passes BaseDaoProvider the application context, the database name "configuration", a null
 * argument and version 1. It lists ConfigurationBean and ConfigurationModule as the table classes
 * that getTables returns.
 */
package com.elberex.core.services.configuration

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The "configuration" database: the company configuration and its modules.
 */
@Singleton
class ConfigurationDaoProvider @Inject constructor(@AppContext context: Context) :
    BaseDaoProvider(context, "configuration", null, 1) {

    override fun getTables(): Array<Class<*>> =
        arrayOf(ConfigurationBean::class.java, ConfigurationModule::class.java)
}
