/*
 * Draws a ring as a background circle overlaid with coloured arcs, one per SectorItem, going
 * clockwise from the top. setValues converts the items to degrees against maxCount, then either
 * sets the sweep to a full 360 or animates it from 0. onDraw draws each sector only up to the
 * current sweep, so the arcs grow in order as the animation advances. Ring width, background
 * colour resource and a decorate flag come from XML attributes.
 */
package com.elberex.core.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import com.elberex.core.R
import kotlin.math.min

class ArcSectorDiagram : View {

    /**
     * One stroke paint is reused for the background and every sector, and its colour is changed
     * before each draw.
     */
    private lateinit var circlePaint: Paint
    private val circleRect = RectF()
    /**
     * Degrees swept so far, from 0 to 360; onDraw clips sectors against it.
     */
    private var progressCircle = 0f
    private var halfRingWidth: Float = 0f
    private var ringWidth: Int = 0
    private var circleDecorate: Boolean = false
    /**
     * A colour resource id, resolved in each onDraw, not a colour value.
     */
    private var backgroundColorDiagram: Int = R.color.appointed
    private var partOfArc: List<SectorItem> = emptyList()
    private var maxCount: Float = 100f
    private val animator = ValueAnimator()

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        init(attrs)
    }

    /**
     * Runs only when attributes are given; otherwise ringWidth and halfRingWidth stay 0. The
     * default width is 24dp converted to pixels.
     */
    private fun initAttr(attrs: AttributeSet?) {
        attrs?.let {
            val a = context.theme.obtainStyledAttributes(it, R.styleable.ArcSectorDiagram, 0, 0)
            try {
                this.circleDecorate = a.getBoolean(R.styleable.ArcSectorDiagram_circleDecorate, false)
                this.backgroundColorDiagram =
                    a.getResourceId(R.styleable.ArcSectorDiagram_arcBackgroundColor, R.color.appointed)
                this.ringWidth = a.getDimensionPixelSize(
                    R.styleable.ArcSectorDiagram_ringWidth,
                    TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        24f,
                        context.resources.displayMetrics
                    ).toInt()
                )
                this.halfRingWidth = ringWidth / 2f
            } finally {
                a.recycle()
            }
        }
    }

    private fun init(attrs: AttributeSet?) {
        initAttr(attrs)
        setLayerType(LAYER_TYPE_HARDWARE, null)

        circlePaint = Paint()
        circlePaint.color = ContextCompat.getColor(context, R.color.highEmphasisLight)
        circlePaint.strokeWidth = ringWidth.toFloat()
        circlePaint.strokeCap = Paint.Cap.BUTT
        circlePaint.style = Paint.Style.STROKE
        circlePaint.isAntiAlias = true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Inset by half the stroke so the ring stays within the padding; the bottom is computed
        // from measuredWidth, so the rectangle's size follows the width.
        circleRect.set(
            (paddingLeft + halfRingWidth),
            (paddingTop + halfRingWidth),
            (measuredWidth - paddingRight - halfRingWidth),
            (measuredWidth - paddingBottom - halfRingWidth)
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        circlePaint.color = ContextCompat.getColor(context, backgroundColorDiagram)
        canvas.drawCircle(
            circleRect.centerX(),
            circleRect.centerY(),
            circleRect.width() / 2,
            circlePaint
        )
        // addDegrees totals the sectors fully drawn; nextDegrees is where the next sector starts.
        // Example: sectors of 90 and 180 with sweep 120 draw 90 from the top, then min(180, 30) =
        // 30 from 0°, then stop.
        var addDegrees = 0f
        var nextDegrees = 0f
        loop@ for (part in partOfArc) {
            circlePaint.color = part.color
            val degrees = min(part.degree, progressCircle - addDegrees)
            if (degrees > 0) {
                // One degree is added to each sweep so neighbouring arcs overlap.
                canvas.drawArc(
                    circleRect,
                    (ANGLE_DISPLACEMENT + nextDegrees),
                    degrees + 1,
                    false,
                    circlePaint
                )
            }
            nextDegrees += part.degree
            if (part.degree > progressCircle - addDegrees) {
                break@loop
            } else {
                addDegrees += part.degree
            }
        }
    }

    fun setMaxCount(maxCount: Float) {
        // Zero or negative values are ignored, keeping the previous maximum.
        if (maxCount > 0f) this.maxCount = maxCount
    }

    fun setValues(sectors: List<SectorItem>, smoothDrawing: Boolean) {
        // updateDegree is called on each item and the same items are kept, so the caller's
        // SectorItem objects are used as they are after that call.
        partOfArc = sectors.map { item ->
            item.updateDegree(this@ArcSectorDiagram.maxCount)
            item
        }
        if (smoothDrawing) {
            progressCircle = 0f
            animateArcs()
        } else {
            progressCircle = 360f
            invalidate()
        }
    }

    private fun animateArcs() {
        animator.cancel()
        animator.interpolator = DecelerateInterpolator()
        // Each sector's degrees are truncated before summing. Example: a total of 180 gives 360000
        // / 180 = 2000 ms; a total of 0 gives duration 0.
        val degrees = partOfArc.fold(0) { res, item -> res + item.degree.toInt() }
        // Full spin time divided by the total degrees of the sectors
        val durationAnimation = if (degrees > 0) 360000L / degrees else 0L
        animator.duration = durationAnimation

        // The sweep always runs to 360, whatever the sectors' total; onDraw stops at the last
        // sector.
        animator.setFloatValues(0f, 360f)
        animator.addUpdateListener {
            progressCircle = it.animatedValue as Float
            postInvalidate()
        }
        animator.start()
    }

    companion object {
        /**
         * Canvas angles start at 3 o'clock, so -90 moves the first sector to 12 o'clock.
         */
        private const val ANGLE_DISPLACEMENT = -90
    }

}
