/*
 * Draws a row of max equal cells, each taken from the progress or background layer of a layer-list
 * drawable. Attributes supply the drawable, max, progress, tint and gravity. Measuring sizes the
 * view to max cells of the drawable's intrinsic size, or for an exact width splits that width
 * among the cells. Drawing then picks each cell's layer by progress and gravity. When a progress
 * listener is set, touches set progress from the touch position and report it.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.drawable.DrawableCompat
import com.elberex.core.R

class DrawableProgressView : View {

    private val drawablePadding = Rect()
    /**
     * Size of one cell: starts from the background layer's intrinsic size, or the progress layer's
     * when there is none, and its width is replaced on an exact-width measure.
     */
    private val progressSize = Rect()

    private var progressDrawable: Drawable? = null
    private var backgroundProgressDrawable: Drawable? = null

    private var max: Int = 5
    private var progress: Int = 0
    private var progressTint: ColorStateList? = null
    /**
     * Gravity.END fills cells from the right; any other value fills from the left.
     */
    private var gravity: Int = Gravity.START
    private var progressListener: ProgressListener? = null

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int): super(context, attrs, defStyle) {
        if (attrs != null) {
            context.obtainStyledAttributes(attrs, R.styleable.DrawableProgressView).apply {
                try {
                    // Only a LayerDrawable is read, by the platform progress and background layer
                    // ids; any other drawable leaves both layers null, so no cell is drawn.
                    getDrawable(R.styleable.DrawableProgressView_android_progressDrawable)?.let { drawable ->
                        if (drawable is LayerDrawable) {
                            progressDrawable = drawable.findDrawableByLayerId(android.R.id.progress)
                            backgroundProgressDrawable = drawable.findDrawableByLayerId(android.R.id.background)
                            (backgroundProgressDrawable ?: progressDrawable)?.run {
                                progressSize.set(0, 0, intrinsicWidth, intrinsicHeight)
                            }
                        }
                    }
                    max = getInt(R.styleable.DrawableProgressView_android_max, max)
                    progress = getInt(R.styleable.DrawableProgressView_android_progress, progress)
                    progressTint = getColorStateList(R.styleable.DrawableProgressView_android_progressTint)
                    gravity = getInt(R.styleable.DrawableProgressView_android_gravity, gravity)
                } finally {
                    // Recycling in finally frees the typed array even if reading an attribute
                    // throws.
                    recycle()
                }
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val specWith = MeasureSpec.getSize(widthMeasureSpec)
        val specHeight = MeasureSpec.getSize(heightMeasureSpec)

        // Natural width is one cell per step, e.g. 24 px cells with max 5 give 120 px.
        val viewWidth = progressSize.width() * max
        val viewHeight = progressSize.height()
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)

        setMeasuredDimension(
            getSize(widthMode, specWith, viewWidth),
            getSize(heightMode, specHeight, viewHeight),
        )

        // An exact width is shared equally, e.g. 300 px over 5 cells gives 60 px each; integer
        // division leaves any remainder blank at the end, and cell height stays intrinsic.
        if (widthMode == MeasureSpec.EXACTLY) {
            progressSize.apply {
                left = 0

                right = measuredWidth / max
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val progressWidth = progressSize.width()
        val progressHeight = progressSize.height()

        for (part in 1..max) {
            val drawable = if (gravity == Gravity.END) {
                // With END, the first max minus progress cells are background: max 5 and progress
                // 2 leave cells 1 to 3 empty and fill 4 and 5.
                if (part <= max - progress) {
                    backgroundProgressDrawable
                } else {
                    progressDrawable
                }
            } else {
                if (part <= progress) {
                    progressDrawable
                } else {
                    backgroundProgressDrawable
                }
            }

            val drawableWidthStart = progressWidth * (part - 1)
            drawable?.run {
                // The drawable's padding insets each cell, and state and tint are reapplied for
                // every cell because the two layers are shared across all cells.
                getPadding(drawablePadding)
                state = drawableState
                DrawableCompat.setTintList(this, progressTint)

                setBounds(
                    drawablePadding.left + drawableWidthStart,
                    drawablePadding.top,
                    drawableWidthStart + progressWidth - drawablePadding.right,
                    progressHeight - drawablePadding.bottom,
                )

                draw(canvas)
            }
        }
    }

    /**
     * EXACTLY takes the spec size, AT_MOST caps the natural size, and any other mode uses the
     * natural size.
     */
    private fun getSize(mode: Int, measureSpecSize: Int, naturalSize: Int) = when (mode) {
        MeasureSpec.EXACTLY -> measureSpecSize

        MeasureSpec.AT_MOST -> minOf(measureSpecSize, naturalSize)

        else -> naturalSize
    }

    fun setProgress(progress: Int) {
        // Stored as given and redrawn.
        this.progress = progress
        invalidate()
    }

    fun setMax(max: Int) {
        this.max = max
        invalidate()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val progressListener = this.progressListener ?: return super.onTouchEvent(event)
        if (event == null) {
            return super.onTouchEvent(event)
        }
        // Adding half a cell makes a touch past a cell's middle count that cell: width 300 with 60
        // px cells, touch at 100 gives (100 + 30) / 300 = 0.43, times 5 is 2.17, truncated to 2.
        val x = (event.x + progressSize.centerX()) / this.width
        val progress = if (this.gravity == Gravity.END) {
            (1 - x) * this.max
        } else {
            x * this.max
        }.toInt()

        this.setProgress(progress)
        progressListener?.onProgressChanged(this.progress, this.max)
        return true
    }

    fun setProgressListener(progressListener: ProgressListener) {
        this.progressListener = progressListener
    }
}
