package com.elberex.core.view.image

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes

/**
 * What an image view shows while its picture is missing or fails to load: a background colour and
 * a placeholder picture on it; 0 leaves either out.
 */
class ErrorDesc(
    @ColorRes val backgroundResource: Int = 0,
    @DrawableRes val placeholderResource: Int = 0
)
