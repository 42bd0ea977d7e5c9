/*
 * Supplies the base web URL used for deep links, built from string resources. Each variant is
 * formatted once on first use and cached. get() picks the united variant, whose path segment is
 * the company id template, when the build is united.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.Constants
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import javax.inject.Provider

class WebUrlDeeplinkProvider : Provider<String> {

    private val isUnitedBuild: Boolean by lazy {
        val assembly = BaseApp.getApplication().assembly
        assembly.getNamedInstance(Boolean::class.javaObjectType, IsUnitedBuild::class.java)
    }

    private val webUrlDeeplink: String by lazy {
        val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        String.format(
            "%s://%s%s/",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host_name),
            context.getString(R.string.config_web_path)
        )
    }

    private val webUrlUnitedDeeplink: String by lazy {
        val context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        String.format(
            "%s://%s/%s/",
            context.getString(R.string.config_web_scheme),
            context.getString(R.string.config_web_host_name),
            Constants.COMPANY_ID_TEMPLATE
        )
    }

    override fun get(): String {
        return if (isUnitedBuild) webUrlUnitedDeeplink else webUrlDeeplink
    }
}
