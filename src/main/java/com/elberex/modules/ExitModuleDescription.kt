/*
 * Holds display data for an exit entry: a drawable resource and a version label built once, at
 * construction, from a hint string, the app version name from the assembly and the package version
 * code.
 */
package com.elberex.modules

import android.content.Context
import android.content.pm.PackageManager
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.di.annotations.AppVersion
import java.util.Locale

class ExitModuleDescription(context: Context) {

    val version: String?
    val drawable = R.drawable.ic_drawer_exit

    init {
        version = try {
            val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // Example: hint "Version", name "2.1" and code 57 give "Version: 2.1", then a line
            // break, then "(57)".
            String.format(
                Locale.getDefault(),
                "%1\$s: %2\$s\n(%3\$d)",
                context.getString(R.string.common_version_hint_text),
                BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java),
                pInfo.versionCode
            )
        } catch (e: PackageManager.NameNotFoundException) {
            // The exception is printed, not rethrown, so construction still succeeds, with version
            // left null.
            e.printStackTrace()
            null
        }
    }
}
