/*
 * Wraps the runtime permission dialog in a suspend call. request returns true at once when every
 * permission is already held; otherwise it adds a PermissionFragment and suspends until that
 * fragment reports back through onResult. The fragment asks in onStart and hears back in
 * onRequestPermissionsResult; finish then removes it and resumes the caller with the answer.
 */
package com.elberex.core.utils

import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Asks the user for runtime permissions from an activity and tells whether all were granted.
 * Call on the main thread.
 */
class PermissionRequest(private val activity: Activity) {

    suspend fun request(vararg permissions: String): Boolean {
        if (permissions.all { isGranted(it) }) return true
        // An activity that is not a FragmentActivity cannot host the fragment, so the request ends
        // as denied.
        val fragmentActivity = activity as? FragmentActivity ?: return false
        return suspendCancellableCoroutine { continuation ->
            val fragment = PermissionFragment()
            fragment.permissions = arrayOf(*permissions)
            // The isActive check keeps a cancelled coroutine from being resumed.
            fragment.onResult = { granted -> if (continuation.isActive) continuation.resume(granted) }
            fragmentActivity.supportFragmentManager.beginTransaction()
                .add(fragment, PermissionFragment.TAG)
                .commitNowAllowingStateLoss()
        }
    }

    private fun isGranted(permission: String) =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * A fragment without a view that makes the request and receives its result.
     */
    class PermissionFragment : Fragment() {
        var permissions: Array<String> = emptyArray()
        var onResult: ((Boolean) -> Unit)? = null

        override fun onStart() {
            super.onStart()
            if (permissions.isEmpty()) finish(false) else requestPermissions(permissions, REQUEST_CODE)
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            if (requestCode == REQUEST_CODE) {
                // An empty result array counts as denied, like any single denied permission; for
                // example, two granted and one denied gives false.
                finish(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            }
        }

        private fun finish(granted: Boolean) {
            val result = onResult
            // onResult is cleared before it is called, so a second finish reaches no callback.
            onResult = null
            permissions = emptyArray()
            fragmentManager?.beginTransaction()?.remove(this)?.commitAllowingStateLoss()
            result?.invoke(granted)
        }

        companion object {
            const val TAG = "permission_request"
            private const val REQUEST_CODE = 4201
        }
    }
}
