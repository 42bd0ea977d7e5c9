/*
 * Stand-in for RxPermissions (com.tbruyelle.rxpermissions, the RxJava1 line), which is not
 * served. Only the members the app calls: the constructor, isGranted and request. The answer is
 * the Activity's real permission state (ContextCompat.checkSelfPermission); permissions not yet
 * granted are asked for with ActivityCompat.requestPermissions, and the answer is read again
 * when the Activity is resumed after the system dialog has paused it. request returns an
 * io.reactivex Observable, which the app already has; the callers name no rx type.
 */
package com.tbruyelle.rxpermissions

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.reactivex.Observable

class RxPermissions(private val activity: Activity) {

    fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED

    /**
     * Emits once whether all the permissions are granted, then completes. The request is made on
     * subscription.
     */
    fun request(vararg permissions: String): Observable<Boolean> = Observable.create { emitter ->
        val missing = permissions.filterNot { isGranted(it) }
        if (missing.isEmpty()) {
            emitter.onNext(true)
            emitter.onComplete()
            return@create
        }
        val application = activity.application
        val callbacks = object : Application.ActivityLifecycleCallbacks {
            // the system dialog pauses the Activity; the resume after that carries the answer
            private var paused = false

            override fun onActivityPaused(a: Activity) {
                if (a === activity) paused = true
            }

            override fun onActivityResumed(resumed: Activity) {
                if (resumed !== activity || !paused) return
                application.unregisterActivityLifecycleCallbacks(this)
                emitter.onNext(permissions.all { isGranted(it) })
                emitter.onComplete()
            }

            override fun onActivityDestroyed(destroyed: Activity) {
                if (destroyed !== activity) return
                application.unregisterActivityLifecycleCallbacks(this)
                emitter.onComplete()
            }

            override fun onActivityCreated(a: Activity, state: Bundle?) {}
            override fun onActivityStarted(a: Activity) {}
            override fun onActivityStopped(a: Activity) {}
            override fun onActivitySaveInstanceState(a: Activity, state: Bundle) {}
        }
        application.registerActivityLifecycleCallbacks(callbacks)
        emitter.setCancellable { application.unregisterActivityLifecycleCallbacks(callbacks) }
        ActivityCompat.requestPermissions(activity, missing.toTypedArray(), REQUEST_CODE)
    }

    private companion object {
        // FragmentActivity accepts only request codes in the lower 16 bits
        const val REQUEST_CODE = 42
    }
}
