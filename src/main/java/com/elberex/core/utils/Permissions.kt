/*
 * Runs a permission request for the activity inside a global coroutine and passes its Boolean
 * outcome to the callback on the main thread.
 */
package com.elberex.core.utils

import android.app.Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

fun requestPermissions(activity: Activity, vararg permissions: String, result: (Boolean) -> Unit) {
    GlobalScope.launch {
        withContext(Dispatchers.Main) {
            result(PermissionRequest(activity).request(*permissions))
        }
    }
}
