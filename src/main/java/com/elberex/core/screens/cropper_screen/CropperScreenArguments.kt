/*
 * Carries the image path, the result callback and the crop-shape flags to the cropper screen.
 */
package com.elberex.core.screens.cropper_screen

import com.elberex.screens.ScreenArguments

class CropperScreenArguments(
    val path: String,
    val callback: CropperScreenCallback,
    val wide: Boolean,
    val fixedAspectRatio: Boolean
) : ScreenArguments {

    /**
     * Short form with wide off and a fixed aspect ratio.
     */
    constructor(path: String, callback: CropperScreenCallback) : this(path, callback, false, true)
}
