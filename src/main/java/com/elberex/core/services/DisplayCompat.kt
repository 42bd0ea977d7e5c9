/*
 * Returns the Display for a context: on API 30 and above the context's own display, and on earlier
 * versions the window manager's default display.
 */
package com.elberex.core.services

import android.content.Context
import android.os.Build
import android.view.Display
import android.view.WindowManager

class DisplayCompat {
    companion object {
        fun getDisplay(context: Context): Display? {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                context.display
            } else {
                val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                windowManager.defaultDisplay
            }
        }
    }
}
