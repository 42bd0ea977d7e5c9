/*
 * Collects markdown styling values in a mutable builder and turns them into a theme whose apply
 * methods write those values onto Paint objects handed in by spans. Sizes default to dp and sp
 * conversions made with the builder's context, and colours default to black. textColor stays null
 * unless set, and then text and heading colours keep whatever the paint already had. Spans read
 * the drawable, margin and spacing fields directly and call the apply methods while measuring or
 * drawing. obtainPaint hands out one Paint held in the companion and shared by every theme.
 */
package com.elberex.core.utils.markdown.spans

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import com.elberex.core.dp
import com.elberex.core.sp

/**
 * Holds the paint settings for rendered markdown; instances come only from ElberexBuilder, and each
 * apply method changes only the paint fields it names.
 */
@Suppress("MagicNumber")
class ElberexMarkwonTheme private constructor(builder: ElberexBuilder) {

    /**
     * Each setter returns the builder itself so calls can be chained, and build passes the current
     * values into a new theme.
     */
    class ElberexBuilder(val context: Context) {
        var blockQuoteDrawable: Drawable? = null
        var blockQuoteMargin: Int = dp(context, 16)
        var blockQuoteTextSize: Float = sp(context, 14f)
        var blockListDrawable: Drawable? = null
        var blockListMargin: Int = dp(context, 16)
        var blockListNumberDrawable: Drawable? = null
        var accentColor: Int = Color.BLACK
        /**
         * Null is kept on purpose: applyTextStyle and applyHeadingStyle skip the colour when it is
         * null.
         */
        var textColor: Int? = null
        var blockListNumberTextColor: Int = Color.BLACK
        var blockListNumberTextSize: Float = sp(context, 14f)
        var blockListSpace: Int = dp(context, 16)
        /**
         * Index 0 holds the h1 size and index 5 the h6 size, and the hN setters overwrite these
         * slots in place.
         */
        var headingSizes: FloatArray = floatArrayOf(
                sp(context, 20f),
                sp(context, 18f),
                sp(context, 14f),
                sp(context, 12f),
                sp(context, 10f),
                sp(context, 8f)
        )

        fun blockListNumberDrawable(drawable: Drawable?) = apply {
            this.blockListNumberDrawable = drawable
        }

        fun blockQuoteDrawable(drawable: Drawable?) = apply {
            this.blockQuoteDrawable = drawable
        }

        fun blockQuoteTextSize(value: Float) = apply {
            this.blockQuoteTextSize = value
        }

        fun blockQuoteMargin(value: Int) = apply {
            this.blockQuoteMargin = value
        }

        fun blockListDrawable(drawable: Drawable?) = apply {
            this.blockListDrawable = drawable
        }

        fun blockListMargin(value: Int) = apply {
            this.blockListMargin = value
        }

        fun blockListSpace(value: Int) = apply {
            this.blockListSpace = value
        }

        fun accentColor(color: Int) = apply {
            this.accentColor = color
        }

        fun textColor(color: Int) = apply {
            this.textColor = color
        }

        fun blockListNumberTextColor(color: Int) = apply {
            this.blockListNumberTextColor = color
        }

        fun blockListNumberTextSize(value: Float) = apply {
            this.blockListNumberTextSize = value
        }

        fun h1Size(value: Float) = apply {
            this.headingSizes[0] = value
        }

        fun h2Size(value: Float) = apply {
            this.headingSizes[1] = value
        }

        fun h3Size(value: Float) = apply {
            this.headingSizes[2] = value
        }

        fun h4Size(value: Float) = apply {
            this.headingSizes[3] = value
        }

        fun h5Size(value: Float) = apply {
            this.headingSizes[4] = value
        }

        fun h6Size(value: Float) = apply {
            this.headingSizes[5] = value
        }

        fun build(): ElberexMarkwonTheme {
            return ElberexMarkwonTheme(this)
        }
    }

    val blockQuoteDrawable: Drawable? = builder.blockQuoteDrawable
    val blockQuoteMargin: Int = builder.blockQuoteMargin
    private val blockQuoteTextSize = builder.blockQuoteTextSize

    val blockListNumberDrawable: Drawable? = builder.blockListNumberDrawable
    val blockListDrawable: Drawable? = builder.blockListDrawable
    val blockListMargin: Int = builder.blockListMargin
    private val accentColor: Int = builder.accentColor
    private val headingSizes: FloatArray = builder.headingSizes
    private val textColor: Int? = builder.textColor
    private val blockListNumberTextColor: Int = builder.blockListNumberTextColor
    private val blockListNumberTextSize: Float = builder.blockListNumberTextSize

    val blockListSpace: Int = builder.blockListSpace

    /**
     * Levels 2 and below get fake bold. The size comes from index level - 1, so level 3 reads
     * headingSizes[2]. A level outside 1..6 makes getOrNull return null, which leaves the paint's
     * text size unchanged.
     */
    fun applyHeadingStyle(level: Int, paint: TextPaint) {
        paint.isFakeBoldText = level <= 2
        headingSizes.getOrNull(level - 1)?.let {
            paint.textSize = it
        }
        textColor?.let {
            paint.color = it
        }
    }

    /**
     * Links are underlined and take the accent colour even when textColor is set.
     */
    fun applyLinkStyle(paint: Paint) {
        paint.isUnderlineText = true
        paint.color = accentColor
    }

    fun applyTextStyle(paint: Paint) {
        textColor?.let {
            paint.color = it
        }
    }

    /**
     * Unlike applyTextStyle, this always overwrites both colour and size, so the number never
     * inherits the surrounding text's look.
     */
    fun applyListItemNumberStyle(paint: Paint) {
        paint.color = blockListNumberTextColor
        paint.textSize = blockListNumberTextSize
    }

    fun applyBlockQuoteStyle(textPaint: TextPaint) {
        textPaint.textSize = blockQuoteTextSize
    }

    /**
     * Every caller gets the same Paint object, so callers copy their own paint into it with set
     * before styling it.
     */
    fun obtainPaint(): Paint {
        return paint
    }

    /**
     * A single Paint is created when the companion is first loaded and is then reused for every
     * draw.
     */
    companion object {
        private val paint = Paint()
    }
}
