package com.elberex.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object TintUtils {

    /**
     * The drawable of the resource, tinted with the colour resource; null when the drawable is
     * missing.
     */
    @JvmStatic
    fun setDrawableTint(context: Context, @DrawableRes drawableRes: Int, @ColorRes color: Int): Drawable? =
        ContextCompat.getDrawable(context, drawableRes)?.let { setDrawableTint(context, it, color) }

    /**
     * A tinted copy of the drawable; the drawable itself (shared by its resource) is left as it is.
     */
    @JvmStatic
    fun setDrawableTint(context: Context, drawable: Drawable, @ColorRes color: Int): Drawable {
        val wrapped = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(context, color))
        return wrapped
    }
}
