/*
 * Scales its drawable by matrix so it covers the screen's size, centres it horizontally and
 * anchors it vertically to the top, centre or bottom of the view. The anchor comes from the
 * relative_position attribute or setRelativePosition, and the matrix is rebuilt on each size
 * change.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R
import kotlin.math.max

class ElberexAuthorizationCropImageView : AppCompatImageView {

    /**
     * TOP unless the attribute or a setter says otherwise.
     */
    private var relativePosition: RelativePosition = RelativePosition.TOP

    constructor(context: Context) : super(context) {
        scaleType = ImageView.ScaleType.MATRIX
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        scaleType = ImageView.ScaleType.MATRIX
        init(attrs)
    }

    fun init(attrs: AttributeSet?) {
        attrs?.let {

            val ta = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexAuthorizationCropImageView,
                0, 0
            )

            try {
                // A missing attribute falls back to TOP's string before conversion.
                relativePosition = RelativePosition.getRelativePosition(ta.getString(R.styleable.ElberexAuthorizationCropImageView_relative_position) ?: RelativePosition.TOP.value)
            } finally {
                ta.recycle()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        recomputeImgMatrix()
    }

    fun setRelativePosition(value: String) {
        this.setRelativePosition(RelativePosition.getRelativePosition(value))
    }

    fun setRelativePosition(value: RelativePosition) {
        relativePosition = value
        // The new position reaches the matrix only when recomputeImgMatrix next runs on a size
        // change.
        invalidate()
    }

    private fun recomputeImgMatrix() {
        val matrix = this.imageMatrix
        val scaleWidth = context.resources.displayMetrics.widthPixels.toFloat()
        val scaleHeight = context.resources.displayMetrics.heightPixels.toFloat()

        val intrinsicWidth = drawable.intrinsicWidth
        val intrinsicHeight = drawable.intrinsicHeight

        val iScaleWidth = intrinsicWidth.toFloat()
        val iScaleHeight = intrinsicHeight.toFloat()

        // The larger ratio makes the image cover both screen dimensions, e.g. a 1000 by 1000 image
        // on a 1080 by 2400 screen scales by 2.4.
        val scale = max(scaleWidth / iScaleWidth, scaleHeight / iScaleHeight)
        // Negative vertical overflow: a 2400 px scaled height in a 2000 px view gives -400, so TOP
        // uses 0, CENTER -200 and BOTTOM -400, which aligns the image's bottom with the view's.
        var dy = -(scale * iScaleHeight - height)
        // Halved at postTranslate to centre horizontally: a 1080 px view minus a 2400 px scaled
        // width gives -1320, shifted by -660.
        val dx = width - scale * iScaleWidth

        when (relativePosition) {
            RelativePosition.TOP -> {
                dy = 0f
            }
            RelativePosition.CENTER -> {
                dy /= 2
            }
            RelativePosition.BOTTOM -> {
            }
        }

        // setScale replaces any earlier transform, and the translation is applied after scaling,
        // so offsets are in view pixels.
        matrix.setScale(scale, scale)
        matrix.postTranslate(dx / 2, dy)

        imageMatrix = matrix
    }
}
