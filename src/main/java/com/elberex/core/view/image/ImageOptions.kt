package com.elberex.core.view.image

import com.elberex.commonresources.data.api.Image

/**
 * How an image is loaded: which size of the image to take (a missing size falls back to the next
 * larger one), the corner radius in pixels (0 keeps the view's own radius) and the stub shown
 * when there is no picture.
 */
class ImageOptions @JvmOverloads constructor(
    val size: Image.Size,
    val round: Int = 0,
    val errorDesc: ErrorDesc? = null
)
