package com.elberex.core.utils

/**
 * Debug log of the app's services.
 */
object Log {

    @JvmStatic
    fun d(tag: String, message: String) {
        android.util.Log.d(tag, message)
    }
}
