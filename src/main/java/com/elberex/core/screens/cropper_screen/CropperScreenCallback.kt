package com.elberex.core.screens.cropper_screen

/**
 * Gets the path of the image the cropper saved.
 */
interface CropperScreenCallback {
    fun onCropped(path: String)
}
