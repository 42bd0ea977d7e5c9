/*
 * Module description whose id is fixed at construction and whose title prefers the one configured
 * for that id. When the configured title is null or empty, a subclass builds the default from the
 * Context registered in the assembly under ActivityContext.
 */
package com.elberex.core.module

import android.content.Context

import com.elberex.core.annotations.ActivityContext
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.AndroidModuleDescription

abstract class ElberexModuleDescription(val moduleId: Int) : AndroidModuleDescription {

    private val configurationManager: ConfigurationManager by lazy { BaseApp.getApplication().assembly.getInstance(
        ConfigurationManager::class.java) }

    override fun getId(): Int {
        return moduleId
    }

    override fun getTitle(): String {
        val configuredTitle = configurationManager.getModuleConfiguration(moduleId)?.title
        return if(configuredTitle == null || configuredTitle.isEmpty()) getDefaultTitle(BaseApp.getApplication().assembly.getNamedInstance(Context::class.java, ActivityContext::class.java)) else configuredTitle
    }

    /**
     * Called only when no non-empty title is configured.
     */
    protected abstract fun getDefaultTitle(context: Context): String
}
