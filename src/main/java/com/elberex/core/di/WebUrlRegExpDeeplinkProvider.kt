/*
 * Supplies the regex that decides which web URLs count as deep links. It builds the regex lazily
 * from the scheme, host and path string resources, which it reads through the application's
 * assembly. The IsUnitedBuild flag picks one of two patterns: one needs the configured path right
 * after the host, and the looser one accepts any path on that host.
 */
package com.elberex.core.di

import android.content.Context
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.IsUnitedBuild
import javax.inject.Provider

class WebUrlRegExpDeeplinkProvider : Provider<Regex> {

    private val isUnitedBuild by lazy {
        BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)
    }

    private val webUrlRegExp by lazy {
        val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        Regex(String.format("^%s://.*%s%s/.*",
                context.getString(R.string.config_web_scheme),
                context.getString(R.string.config_web_host_name),
                context.getString(R.string.config_web_path)
        ))
    }

    private val webUrlUnitedRegExp by lazy {
        val context: Context = BaseApp.getApplication().assembly.getInstance(Context::class.java)
        Regex(String.format("^%s://.*%s/.*",
                context.getString(R.string.config_web_scheme),
                context.getString(R.string.config_web_host_name)
        ))
    }

    override fun get(): Regex = if (isUnitedBuild) webUrlUnitedRegExp else webUrlRegExp

}
