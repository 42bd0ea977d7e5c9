/*
 * Flags builds as debug-for-testers based only on the application package name.
 */
package com.elberex.core.utils

import com.elberex.core.app.BaseApp
import javax.inject.Singleton

@Singleton
class DebugChecker {
    fun isDebugForTesters() = isDebug() || listOf("com.elberex.test_iprofi").contains(BaseApp.getApplication().packageName)

    fun isDebug() = false
}
