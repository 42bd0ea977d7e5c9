package com.elberex.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

object ViewUtils {

    private const val FADE_IN_DURATION = 300L

    /**
     * Draws a layout that is not on screen (e.g. a menu icon with a badge) into a drawable, at the
     * size the layout asks for.
     */
    @JvmStatic
    fun convertLayoutToImage(context: Context, view: View): Drawable {
        val spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(spec, spec)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        val bitmap = Bitmap.createBitmap(
            view.measuredWidth.coerceAtLeast(1),
            view.measuredHeight.coerceAtLeast(1),
            Bitmap.Config.ARGB_8888
        )
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }

    /**
     * Shows the view, fading it in from transparent.
     */
    @JvmStatic
    fun fadeIn(view: View) {
        view.alpha = 0f
        view.visibility = View.VISIBLE
        view.animate().alpha(1f).setDuration(FADE_IN_DURATION).start()
    }
}
