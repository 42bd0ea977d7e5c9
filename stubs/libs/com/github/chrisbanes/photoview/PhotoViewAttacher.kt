/*
 * Stand-in for PhotoViewAttacher of PhotoView (com.github.chrisbanes:PhotoView), which is not
 * served. The app only constructs it over an ImageView; the image stays shown as it is.
 */
package com.github.chrisbanes.photoview

import android.widget.ImageView

class PhotoViewAttacher(private val imageView: ImageView)
