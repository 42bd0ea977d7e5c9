/*
 * Forwards a camera permission result unchanged to the callback given at construction.
 */
package com.elberex.tasks.screens.process

/**
 * @see [TaskProcessView.requestCameraPermissions]
 */
internal class TaskProcessViewRequestCameraPermissionsClosure(
        private val callback: (Boolean) -> Unit
) : (Boolean) -> Unit {

    override fun invoke(isSuccessful: Boolean) {
        callback(isSuccessful)
    }

}
