/*
 * Holds a value, a title and a color int; the two strings default to empty and the color to
 * transparent.
 */
package com.elberex.myteam.widgets

import android.graphics.Color
import androidx.annotation.ColorInt

class PartDescription(
        val value: String = "",
        val title: String = "",
        @ColorInt val color: Int = Color.TRANSPARENT
)
