/*
 * Stand-in for PhotoView (com.github.chrisbanes:PhotoView), which is not served. The app uses it
 * as an ImageView and calls setZoomable; this view shows the image and keeps the zoomable flag.
 */
package com.github.chrisbanes.photoview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppCompatImageView(context, attrs, defStyle) {

    private var zoomable: Boolean = true

    fun setZoomable(zoomable: Boolean) {
        this.zoomable = zoomable
    }
}
