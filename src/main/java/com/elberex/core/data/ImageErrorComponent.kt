package com.elberex.core.data

/**
 * Drawable resource shown when an item has no image or it fails to load.
 */
class ImageErrorComponent(val drawableRes: Int)
