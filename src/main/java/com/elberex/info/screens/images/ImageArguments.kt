package com.elberex.info.screens.images

import com.elberex.screens.ScreenArguments

/**
 * The local path of the image to show.
 */
class ImageArguments(private val path: String) : ScreenArguments {
    fun getPath(): String = path
}
