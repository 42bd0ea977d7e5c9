/*
 * Hand-drawn badge showing a count or free text as centered text on a filled rounded rectangle
 * whose corner radius is half its height. Every constructor runs init, which reads colors, text
 * size, circle threshold, max count and either text or count from XML attributes, then builds the
 * paints. setText requests layout, so onMeasure sizes the view to the padded text and stores the
 * rectangle and sizes that onDraw paints with.
 */
package com.elberex.commonresources.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.text.TextPaint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import com.elberex.commonresources.R
import kotlin.math.roundToInt

class CounterBadge : View {
    constructor(context: Context?) : super(context) {
        init(null)
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int)
    : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int)
    : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private var backColor = Color.WHITE

    @ColorInt
    private var textColor = Color.BLACK
    private var textSize = 0f
    private var text: String? = ""
    private var count = 0
    private var maxCount = 99
    private var textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private var backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var viewRect = RectF()
    private var viewWidth = 0f
    private var viewHeight = 0f
    private var textLengthToCircle = 2

    private fun init(attrs: AttributeSet?) {
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP,
            11f, getResources().getDisplayMetrics()
        )
        if (attrs != null) {
            val a = context.obtainStyledAttributes(
                attrs, R.styleable.CounterBadge, 0, 0
            )
            try {
                backColor = a.getColor(R.styleable.CounterBadge_backColor, backColor)
                textColor = a.getColor(R.styleable.CounterBadge_textColor, textColor)
                textSize = a.getDimension(R.styleable.CounterBadge_textSize, textSize)
                textLengthToCircle = a.getInt(R.styleable.CounterBadge_textLengthToCircle, textLengthToCircle)
                maxCount = a.getInt(R.styleable.CounterBadge_maxCount, maxCount)
                // When android:text is set it takes precedence and the count attribute is not
                // read. Count stays 0, so the view keeps that text and stays visible.
                text = a.getString(R.styleable.CounterBadge_android_text)
                if (text == null) {
                    text = ""
                    count = a.getInt(R.styleable.CounterBadge_count, 0)
                }
            } finally {
                a.recycle()
            }
        }
        textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
        textPaint.setColor(textColor)
        textPaint.textAlign = Paint.Align.CENTER
        textPaint.setTextSize(textSize)
        textPaint.setStyle(Paint.Style.FILL)
        backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        backgroundPaint.setColor(backColor)
        backgroundPaint.setStyle(Paint.Style.FILL)
        viewRect = RectF()
        // Only a positive count is applied. An XML count of 0 leaves the text empty and the view
        // visible, instead of calling setCount, which would hide it.
        if (count > 0) {
            setCount(count)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val textWidth = textPaint.measureText(text)
        // Height is padding plus the text size, not the font metrics. If 11sp maps to 22px and the
        // top and bottom padding are 4px each, the badge is 30px high.
        viewHeight = (getPaddingTop() + textSize + getPaddingBottom())
        viewWidth = (getPaddingLeft() + textWidth + getPaddingRight())
        // Text no longer than textLengthToCircle characters makes the badge square, so with rounded
        // corners of half the height it draws as a circle.
        if (text?.length ?: 0 <= textLengthToCircle) {
            viewWidth = viewHeight
        }
        viewRect[0f, 0f, viewWidth] = viewHeight
        setMeasuredDimension(viewWidth.roundToInt(), viewHeight.roundToInt())
    }

    override fun onDraw(canvas: Canvas) {
        canvas.drawRoundRect(
            viewRect,
            getMeasuredHeight().toFloat() / 2, getMeasuredHeight().toFloat() / 2, backgroundPaint
        )
        // The baseline is shifted by half of descent plus ascent (ascent is negative), so the
        // glyphs sit centered on the vertical middle.
        canvas.drawText(
            text ?: "",
            viewWidth / 2,
            viewHeight / 2 - (textPaint.descent() + textPaint.ascent()) / 2, textPaint
        )
    }

    fun setText(text: String?) {
        this.text = text
        requestLayout()
    }

    /**
     * With maxCount 99, a count of 150 shows "99+" and 5 shows "5". A count of 0 or less still
     * sets its number as text but hides the view.
     */
    fun setCount(count: Int) {
        if (count > maxCount) {
            setText("$maxCount+")
        } else {
            setText(count.toString())
        }
        visibility = if (count > 0) View.VISIBLE else View.GONE
    }

    fun setTextSize(textSize: Int) {
        // The argument is taken in sp and converted to pixels. invalidate redraws even when the
        // measured size is unchanged.
        this.textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_SP, textSize.toFloat(), resources.displayMetrics
        )
        textPaint.setTextSize(this.textSize)
        requestLayout()
        invalidate()
    }
}
