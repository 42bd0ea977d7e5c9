/*
 * Tells single from double clicks on a view. A first click schedules onSingleClick 300 ms later; a
 * second click within that window cancels it and calls onDoubleClick instead. Detaching the view
 * removes any pending single click.
 */
package com.elberex.core.view

import android.view.View

abstract class DoubleClickListener: View.OnClickListener, View.OnAttachStateChangeListener {

    companion object {
        private const val DoubleClickDelayMs = 300L
    }

    private var view: View? = null
    private var lastClickTime: Long = 0L

    /**
     * Reads the last clicked view when it fires, not when posted.
     */
    private val clickRunnable = Runnable {
        view?.let { myView ->
            onSingleClick(myView)
        }
    }

    override fun onViewAttachedToWindow(v: View?) {
        // Nothing to do.
    }

    override fun onViewDetachedFromWindow(v: View?) {
        v?.removeCallbacks(clickRunnable)
    }

    override fun onClick(v: View) {
        view = v
        val currentTime = System.currentTimeMillis()
        val clickTimeDiff = currentTime - lastClickTime

        if(clickTimeDiff < DoubleClickDelayMs) {
            onDoubleClick(v)
            v.removeCallbacks(clickRunnable)
            lastClickTime = 0L
        } else {
            v.postDelayed(clickRunnable, DoubleClickDelayMs)
            // Registering for detach lets the pending runnable be removed if the view leaves the
            // window.
            v.addOnAttachStateChangeListener(this)
        }

        lastClickTime = currentTime
    }

    abstract fun onDoubleClick(view: View)
    abstract fun onSingleClick(view: View)
}
