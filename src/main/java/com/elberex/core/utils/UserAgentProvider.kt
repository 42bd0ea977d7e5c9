/*
 * Builds a user agent string from the OS release, device maker and model, and an app version
 * resolved once from the application's assembly.
 */
package com.elberex.core.utils

import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import javax.inject.Singleton

@Singleton
class UserAgentProvider {

    private val version = BaseApp
        .getApplication()
        .assembly
        .getNamedInstance(String::class.java, AppVersion::class.java)

    fun getUserAgent() =
        "android ${Build.VERSION.RELEASE};${Build.MANUFACTURER} ${Build.MODEL};" +
                "application $version"

}
