/*
 * Smooth scroller whose speed is fixed at 50 milliseconds per inch.
 */
package com.elberex.view.menu

import android.content.Context
import android.util.DisplayMetrics
import androidx.recyclerview.widget.LinearSmoothScroller

class DrawerMenuControllerSmoothScrollerClosure internal constructor(
    context: Context
) : LinearSmoothScroller(context) {

    private val MILLISECONDS_PER_INCH = 50f
    override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float {
        super.calculateSpeedPerPixel(displayMetrics)

        // Time per pixel is 50 divided by densityDpi, so at 160 dpi each pixel takes 0.3125 ms.
        return (MILLISECONDS_PER_INCH / displayMetrics.densityDpi)
    }
}
