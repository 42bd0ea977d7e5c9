/*
 * Draws a text button whose background shape, tint and text color come from one of four styles,
 * set in XML, in a text appearance or in code. Construction and setTextAppearance both pass a
 * TypedArray to applyStyle, which calls setStyle and stores the background ColorStateList and the
 * outline width. On each drawable state change, the color for the current state goes into the
 * background, as a stroke for outline styles and as a SRC_IN filter otherwise. Before the normal
 * draw, filled styles get a surface-colored rounded rectangle; subclasses can hook preDraw and
 * postDraw.
 */
package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.RippleDrawable
import android.util.AttributeSet
import android.view.Gravity
import androidx.annotation.CallSuper
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.elberex.core.Constants
import com.elberex.core.R

open class ElberexButtonView : AppCompatTextView {

    /**
     * Chooses both the background shape in setStyle and how drawableStateChanged applies color;
     * only setStyle changes it.
     */
    private var style: Style = Style.Filled

    /**
     * Replaced whole by applyStyle, setStyleColorState and setStyleColor, none of which recolors
     * the background, so a new list takes effect at the next drawableStateChanged.
     */
    private var backgroundColorStateList =
        ColorStateList(arrayOf<IntArray>(), intArrayOf(android.R.color.transparent))

    private val whiteBackgroundPaint = Paint().also {
        it.color = ContextCompat.getColor(context, R.color.surface)
    }

    private var whiteBackground = RectF(0f, 0f, width.toFloat(), height.toFloat())

    /**
     * Stroke width in pixels for outline styles; applyStyle passes the current value as the
     * default, so a style without the attribute keeps the previous width.
     */
    private var outlineStrokeWidth: Int = 1

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(
        context,
        attrs,
        R.attr.buttonViewStyle
    )

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(attrs)
    }

    /**
     * Also called by ElberexCircleProgressButtonView on its already constructed inner button, so
     * it can run more than once per view; with null attrs only gravity changes.
     */
    fun prepare(attrs: AttributeSet?) {
        gravity = Gravity.CENTER

        attrs?.let {
            // Default style attribute and resource are both 0, so R.attr.buttonViewStyle from the
            // constructor does not supply these attributes here.
            val styleAttrs = context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexButtonView, 0, 0
            )
            try {
                applyStyle(styleAttrs)
            } finally {
                styleAttrs.recycle()
            }
        }
    }

    @SuppressLint("RestrictedApi")
    private fun applyStyle(styleAttrs: TypedArray) {
        // A missing button_style reads as 0, which Style.valueOf maps to FilledWhite, not Filled.
        val buttonStyle =
            styleAttrs.getInteger(R.styleable.ElberexButtonView_button_style, 0).let {
                Style.valueOf(it)
            }

        val backgroundColorStateList = styleAttrs
            .getColorStateList(R.styleable.ElberexButtonView_button_background_color)

        val textColorStateList = styleAttrs
            .getColorStateList(R.styleable.ElberexButtonView_android_textColor)

        // setStyle swaps the background drawable and, when textColor is absent, picks the style's
        // default text color.
        setStyle(value = buttonStyle, textStateColor = textColorStateList)

        if (backgroundColorStateList != null) {
            setStyleColorState(backgroundColorStateList)
        } else {
            setStyleColorState(
                ColorStateList(
                    arrayOf<IntArray>(), intArrayOf(
                        styleAttrs.getColor(
                            R.styleable.ElberexButtonView_button_background_color,
                            ContextCompat.getColor(context, android.R.color.transparent)
                        )
                    )
                )
            )
        }
        this.outlineStrokeWidth = styleAttrs
            .getDimensionPixelSize(R.styleable.ElberexButtonView_button_outline_stroke_width, outlineStrokeWidth)
    }

    fun setStyleColorState(states: ColorStateList) {
        this.backgroundColorStateList = states
    }

    /**
     * A RippleDrawable is unwrapped to its first layer, so the color lands on the shape under the
     * ripple.
     */
    override fun drawableStateChanged() {
        var background = background
        if (background is RippleDrawable) {
            if (background.numberOfLayers > 0) {
                background = background.getDrawable(0)
            }
        }
        background?.let {
            val backgroundColor = backgroundColorStateList
                .getColorForState(drawableState, backgroundColorStateList.defaultColor)

            // Outline styles color only the GradientDrawable stroke; OutlineTransparent uses the
            // same color with its alpha replaced by Constants.AlPHA_40.
            if (it is GradientDrawable && style == Style.Outline) {
                it.setStroke(
                    outlineStrokeWidth,
                    backgroundColor
                )
            } else if (it is GradientDrawable && style == Style.OutlineTransparent) {
                it.setStroke(
                    outlineStrokeWidth,
                    ColorUtils.setAlphaComponent(backgroundColor, Constants.AlPHA_40)
                )
            } else {
                // Every other case, Filled styles and non-gradient backgrounds alike, tints the
                // whole drawable, after mutate() so the change is made on state not shared with
                // drawables loaded from the same resource.
                it.mutate()
                it.setColorFilter(backgroundColor, PorterDuff.Mode.SRC_IN)
            }
        }
        super.drawableStateChanged()
    }

    fun setStyleColor(@ColorInt colorInt: Int) {
        this.backgroundColorStateList = ColorStateList.valueOf(colorInt)
    }

    fun setTextColorRes(@ColorRes colorResId: Int) {
        this.setTextColor(ContextCompat.getColor(context, colorResId))
    }

    fun setTextStateColor(@ColorRes colorResId: Int) {
        this.setTextColor(ContextCompat.getColorStateList(context, colorResId))
    }

    /**
     * A non-null list wins whatever the style; with null, each style picks its own resource,
     * Outline a single fixed color instead of a state list.
     */
    fun setTextColor(textStateColor: ColorStateList?, style: Style = Style.Filled) {
        if (textStateColor == null) {
            when (style) {
                Style.Filled -> setTextStateColor(R.color.selector_button_text_color)
                Style.FilledWhite -> setTextStateColor(R.color.selector_button_white_text_color)
                Style.Outline -> setTextColorRes(R.color.secondary)
                Style.OutlineTransparent -> setTextColorRes(R.color.selector_button_btn_transparent)
                else -> {
                    // DO NOTHING
                }
            }
        } else {
            this.setTextColor(textStateColor)
        }
    }

    @CallSuper
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        postDraw(canvas)
    }

    /**
     * draw paints the background and then calls onDraw, so preDraw output lies under the
     * background and postDraw output lies over the text; overrides must call super to keep that
     * order.
     */
    @CallSuper
    override fun draw(canvas: Canvas?) {
        preDraw(canvas)
        super.draw(canvas)
    }

    /**
     * Переопределить для вставки своей логики отрисовки после отрисовки кнопки
     */
    open fun postDraw(canvas: Canvas?) {

    }

    /**
     * Переопределить для вставки своей логики отрисовки перед отрисовки кнопки
     */
    open fun preDraw(canvas: Canvas?) {
        // в режиме Outline фон прозрачный
        if (!arrayOf(Style.OutlineTransparent, Style.Outline).contains(style)) {
            // The rectangle is resized to the current view size each time and drawn with the
            // button radius beneath the background, so a translucent tint blends over the surface
            // color.
            canvas?.let {
                whiteBackground.set(0f, 0f, width.toFloat(), height.toFloat())
                it.drawRoundRect(
                    whiteBackground,
                    resources.getDimension(R.dimen.elberex_button_radius),
                    resources.getDimension(R.dimen.elberex_button_radius),
                    whiteBackgroundPaint
                )
            }
        }
    }

    /**
     * Filled and FilledWhite share the filled shape and the two outline styles share the outline
     * shape; they differ only in coloring and default text color.
     */
    fun setStyle(value: Style, textStateColor: ColorStateList? = null) {
        this.style = value
        background = when (value) {
            Style.Filled -> {
                ContextCompat.getDrawable(context, R.drawable.shape_button_background_filled)
            }
            Style.FilledWhite -> {
                ContextCompat.getDrawable(context, R.drawable.shape_button_background_filled)
            }
            Style.Outline -> {
                ContextCompat.getDrawable(context, R.drawable.shape_button_background_outline)
            }
            Style.OutlineTransparent -> {
                ContextCompat.getDrawable(context, R.drawable.shape_button_background_outline)
            }
        }

        this.setTextColor(textStateColor, style)
    }

    override fun setTextAppearance(context: Context, resId: Int) {
        super.setTextAppearance(context, resId)
        // Reads the button attributes from the appearance resource itself; an appearance without
        // button_style resets the style to FilledWhite and replaces the background.
        val styleAttrs =
            context.obtainStyledAttributes(resId, R.styleable.ElberexButtonView)

        try {
            applyStyle(styleAttrs)
        } finally {
            styleAttrs.recycle()
        }
        // Needed because applyStyle only stores the colors; this applies them to the new
        // background right away.
        drawableStateChanged()
    }

    override fun setTextAppearance(resId: Int) {
        super.setTextAppearance(resId)
        val styleAttrs =
            context.obtainStyledAttributes(resId, R.styleable.ElberexButtonView)

        try {
            applyStyle(styleAttrs)
        } finally {
            styleAttrs.recycle()
        }
        drawableStateChanged()
    }

    /**
     * XML codes do not follow declaration order: Outline has ordinal 0 but code 1, and any code
     * outside 1..3, including the default 0, gives FilledWhite.
     */
    enum class Style {
        Outline, Filled, OutlineTransparent, FilledWhite;

        companion object {
            fun valueOf(value: Int) = when (value) {
                1 -> Outline
                2 -> Filled
                3 -> OutlineTransparent
                else -> FilledWhite
            }
        }
    }

}
