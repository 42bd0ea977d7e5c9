/*
 * Supplies the current company id through javax.inject.Provider. The united-build flag is read
 * lazily once from the application assembly. In a united build, each get() reads the branding from
 * ConfigurationManager again, so a later configuration change is seen. Otherwise the id is parsed
 * once from a string resource and cached.
 */
package com.elberex.core.di

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.services.configuration.ConfigurationManager
import android.content.Context
import javax.inject.Provider

class CompanyIdProvider : Provider<Int> {
    @Suppress("WeakerAccess")
    companion object {

        /**
         * Returned when a united build has no branding company id.
         */
        const val COMPANY_ID_NOT_SET = -1
    }


    private val isUnitedBuild: Boolean by lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
    }

    private val companyId: Int by lazy {
        val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        // toInt throws NumberFormatException if the resource is not a plain integer, which
        // surfaces on the first get() of a non-united build.
        context.getString(R.string.config_company_id).toInt()
    }

    override fun get(): Int {
        return if (isUnitedBuild) {
            val assembly = BaseApp.getApplication().assembly
            val configurationManager = assembly.getInstance(ConfigurationManager::class.java)
            // Null branding or null companyId both fall back to COMPANY_ID_NOT_SET.
            configurationManager.configuration.branding?.companyId ?: COMPANY_ID_NOT_SET
        } else {
            companyId
        }
    }
}
