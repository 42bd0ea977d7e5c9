/*
 * A composite button built on RelativeLayout: it inflates elberex_button with a text label, left
 * and right icons and a progress bar, then styles them from XML attributes. Every constructor
 * funnels into init, which reads attributes into fields before inflating, so the stored text,
 * icons and colours are ready when the child views are bound. A background mode code (the
 * companion constants) drives invalidateBackground. That method picks the drawable and the
 * progress bar visibility, applies alpha, then recolours the text and re-tints the icons from the
 * text's current colour.
 */
package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import com.elberex.core.Constants
import com.elberex.core.R

class ElberexButton : RelativeLayout {
    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(attrs)
    }

    /**
     * Bound in init right after inflation; every constructor runs init, so these are set before
     * any public setter can be called.
     */
    private lateinit var textView: TextView
    private lateinit var rightImageView: ImageView
    private lateinit var leftImageView: ImageView
    private lateinit var progressBar: ProgressBar
    /**
     * 0 means no icon, matching Resources.ID_NULL, so the image view keeps whatever the layout
     * gives it.
     */
    private var leftDrawable: Int = 0
    private var rightDrawable: Int = 0
    private var textColorList: ColorStateList? = null
    private var text: String? = null

    /**
     * Holds a mode code from the companion object rather than a colour; 0 means no custom
     * background, and then invalidateBackground and invalidateText do nothing.
     */
    private var customBackgroundColor = 0

    /**
     * Background alpha from 0 to 255; any value other than 255 also makes invalidateText pick the
     * secondary transparent selector, whatever the mode.
     */
    private var customBackgroudTransparent: Int = 255

    private fun initAttrs(attrs: AttributeSet?) {
        // The single-argument constructor passes null, so every field keeps its default.
        if (attrs == null) return
        val array =
            context.theme.obtainStyledAttributes(attrs, R.styleable.ElberexButton, 0, 0)
        try {
            // Read as a plain integer, so the XML must give the mode code itself, for example 4
            // for progress mode.
            customBackgroundColor =
                array.getInteger(R.styleable.ElberexButton_eq_background_color, 0)

            customBackgroudTransparent =
                array.getInteger(R.styleable.ElberexButton_backgroundAlpha, 255)

            leftDrawable = array.getResourceId(R.styleable.ElberexButton_leftDrawable, 0)
            rightDrawable = array.getResourceId(R.styleable.ElberexButton_rightDrawable, 0)
            textColorList = array.getColorStateList(R.styleable.ElberexButton_text_color)
            text = array.getString(R.styleable.ElberexButton_text)
        } finally {
            // Recycled in finally so the TypedArray is released even if a read throws.
            array.recycle()
        }
    }

    private fun init(attrs: AttributeSet?) {
        // Attributes must be read before inflation because the steps below apply the stored text,
        // icons and colours to the freshly bound views.
        initAttrs(attrs)

        isClickable = true

        // With attachToRoot set to true, the layout's children are added directly to this view.
        LayoutInflater.from(context).inflate(R.layout.elberex_button, this, true)

        textView = findViewById(R.id.elberex_button_text)
        leftImageView = findViewById(R.id.elberex_button_left_drawable)
        rightImageView = findViewById(R.id.elberex_button_right_drawable)
        progressBar = findViewById(R.id.progress_bar)

        textView.text = text

        if (leftDrawable != Resources.ID_NULL) {
            leftImageView.setImageResource(leftDrawable)
        }
        if (rightDrawable != Resources.ID_NULL) {
            rightImageView.setImageResource(rightDrawable)
        }

        // With a colour list, the icons take only its default colour, so they do not follow
        // pressed or disabled states the way the text does.
        if (textColorList != null) {
            textView.setTextColor(textColorList!!)

            rightImageView.setColorFilter(textColorList!!.defaultColor)
            leftImageView.setColorFilter(textColorList!!.defaultColor)
        } else {
            rightImageView.setColorFilter(textView.currentTextColor)
            leftImageView.setColorFilter(textView.currentTextColor)
        }

        // When a mode is set, this replaces the text_color attribute with the mode's selector and
        // re-tints the icons to match.
        invalidateBackground()
    }

    fun setLeftDrawable(left: Int) {

        // Icons are only re-tinted when a new image is set; clearing just removes the drawable.
        if (left != Resources.ID_NULL) {
            leftImageView.setImageResource(left)
            invalidateDrawables()
        } else {
            leftImageView.setImageDrawable(null)
        }
    }

    fun setProgress(progress: Int) {
        // Values outside 0..100 are ignored and leave the bar unchanged.
        if (progress < 0 || progress > 100)
            return

        progressBar.progress = progress

        // The background is recomputed only at the ends: 50 just moves the bar, 100 in mode 4
        // switches to button_downloaded and hides the bar, and 0 shows it again.
        if (progress == 100 || progress == 0) {
            invalidateBackground()
        }

    }

    /**
     * A later invalidateBackground with a non-zero mode overrides this colour with the mode's
     * selector.
     */
    fun setTextColor(textColor: Int) {
        textView.setTextColor(textColor)
        invalidateDrawables()
    }

    fun setText(text: Int) {
        setText(context.getString(text))
    }

    fun setText(text: String) {
        textView.text = text
    }

    fun setPaintFlags(paintFlags: Int) {
        textView.setPaintFlags(paintFlags)
    }

    /**
     * Passes the enabled state to each child so their state-based selectors and tints follow the
     * button.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)

        textView.isEnabled = enabled
        rightImageView.isEnabled = enabled
        leftImageView.isEnabled = enabled
        progressBar.isEnabled = enabled
    }

    /**
     * Takes a mode code, not a colour; an unchanged code skips the redraw.
     */
    fun setBackground(colorId: Int) {
        if (customBackgroundColor != colorId) {
            customBackgroundColor = colorId

            invalidateBackground()
        }
    }

    private fun invalidateDrawables() {
        rightImageView.setColorFilter(textView.currentTextColor)
        leftImageView.setColorFilter(textView.currentTextColor)
    }

    /**
     * Precedence runs top-down: a non-255 alpha wins over the mode, then the mode decides. In mode
     * 4, progress 40 gives selector_button_download and progress 100 gives
     * selector_button_downloaded.
     */
    private fun invalidateText() {

        if (customBackgroundColor != 0) {
            val stateList = context.resources.getColorStateList(
                when {
                    customBackgroudTransparent != 255 -> R.color.selector_button_secondary_transparent
                    customBackgroundColor == BG_AUTH -> R.color.selector_button_auth
                    customBackgroundColor == BG_BUTTON_TRANSPARENT -> R.color.selector_button_btn_transparent
                    customBackgroundColor == BG_SECONDARY -> R.color.selector_button_secondary
                    customBackgroundColor == BG_SECONDARY_TRANSPARENT -> R.color.selector_button_secondary_transparent
                    (customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress != 100) -> R.color.selector_button_download
                    customBackgroundColor == BG_SECONDARY_PROGRESS -> {
                        if (progressBar.progress == 100)
                            R.color.selector_button_downloaded
                        else
                            R.color.selector_button_text_color
                    }
                    else -> R.color.selector_button_text_color
                }
            )

            textView.setTextColor(stateList)
        }

    }

    private fun invalidateBackground() {
        // Mode 0 leaves the background, the progress bar visibility and the text colour as the
        // layout set them.
        if (customBackgroundColor == 0) return

        val drawableId = when {
            customBackgroundColor == BG_AUTH -> {
                progressBar.visibility = View.GONE
                R.drawable.button_auth
            }
            customBackgroundColor == BG_BUTTON_TRANSPARENT -> {
                progressBar.visibility = View.GONE
                R.drawable.button_btn_transparent
            }
            customBackgroundColor == BG_SECONDARY -> {
                progressBar.visibility = View.GONE
                R.drawable.button_secondary
            }
            customBackgroundColor == BG_SECONDARY_TRANSPARENT -> {
                progressBar.visibility = View.GONE
                R.drawable.button_secondary_transparent
            }
            customBackgroundColor == BG_SECONDARY_PROGRESS && progressBar.progress == 100 -> {
                progressBar.visibility = View.GONE
                R.drawable.button_downloaded
            }
            customBackgroundColor == BG_SECONDARY_PROGRESS -> {
                // Mode 4 below 100 is the only case where the bar is shown.
                progressBar.visibility = View.VISIBLE
                R.drawable.button_secondary_transparent
            }
            else -> {
                progressBar.visibility = View.GONE
                R.drawable.button_secondary
            }
        }

        setBackgroundResource(drawableId)

        // Runs after setBackgroundResource so the alpha lands on the drawable just set; the
        // override below must come later for its fixed value to win.
        invalidateBackgroundTransparent()

        // Transparent buttons are drawn at a fixed reduced opacity
        if (customBackgroundColor == BG_BUTTON_TRANSPARENT) {
            this.background.alpha = Constants.AlPHA_40
        }

        // Text is recoloured before the icons because invalidateDrawables tints them from the
        // text's current colour.
        invalidateText()
        invalidateDrawables()
    }

    private fun invalidateBackgroundTransparent() {
        this.background.alpha = customBackgroudTransparent
    }

    /**
     * Mode codes stored in customBackgroundColor; 0 is kept free to mean no custom background.
     */
    companion object {
        const val BG_BUTTON_TRANSPARENT = 1
        const val BG_SECONDARY = 2
        const val BG_SECONDARY_TRANSPARENT = 3
        const val BG_SECONDARY_PROGRESS = 4
        const val BG_AUTH = 5
    }
}
