/*
 * A compound text field: a FrameLayout that inflates view_elberex_edit_text and wraps a
 * TextInputLayout with an inner EditText, a clickable right-hand icon inside its own layout, and a
 * separate error TextView. Most public members just pass through to the inner EditText or the
 * TextInputLayout. init applies XML attributes to the children and records the input's starting
 * padding. invalidateActions then widens the right padding whenever an icon drawable is present.
 * Password handling lives in separate listeners that change inputType and isSelected on this
 * wrapper.
 */
package com.elberex.commonresources.views.elberex_edit_text

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.widget.ImageViewCompat
import com.elberex.commonresources.R
import com.elberex.commonresources.dp
import com.google.android.material.textfield.TextInputLayout
import kotlin.math.min

class ElberexEditText : FrameLayout {

    /**
     * Each child is found by id on first access and then cached, so that first access has to come
     * after inflate in init.
     */
    private val input by lazy { createInput(this) }
    private val inputLayout by lazy { createInputLayout(this) }
    private val actionRight by lazy { createActionRight(this) }
    private val actionRightLayout by lazy { createActionRightLayout(this) }
    private val error by lazy { createError(this) }

    var imeOptions
        get() = input.imeOptions
        set(value) {
            input.imeOptions = value
        }

    // Keeps the cursor position when the input type changes
    var inputType
        get() = input.inputType
        set(value) = input.run {
            val end = selectionEnd
            setInputType(value)
            // The old cursor end is clamped to the current length, so setSelection never receives
            // an index past the text.
            setSelection(min(length(), end))
        }

    /**
     * The input's padding as laid out by the inflated XML, captured once in init;
     * invalidateActions always starts from it, so repeated calls never add the extra right padding
     * twice.
     */
    private val inputPadding = Rect()

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet? = null) {
        inflate(context, R.layout.view_elberex_edit_text, this)
        attrs?.let {
            val a = context.obtainStyledAttributes(it, R.styleable.ElberexEditText, 0, 0)
            // obtainStyledAttributes needs its attribute array in ascending order, so the array is
            // sorted first; every read below then finds its position with indexOf on the sorted
            // array.
            val attr = intArrayOf(
                    android.R.attr.imeOptions,
                    android.R.attr.inputType,
                    android.R.attr.maxLines,
                    android.R.attr.hint,
                    android.R.attr.text,
                    android.R.attr.drawableRight,
                    android.R.attr.drawableEnd
            ).apply { sort() }
            val typedArray = context.theme.obtainStyledAttributes(it, attr, 0, 0)

            try {
                input.run {
                    // Each default is the input's current value, so an attribute missing from XML
                    // leaves that property unchanged.
                    imeOptions = typedArray.getInt(attr.indexOf(android.R.attr.imeOptions), imeOptions)
                    inputType = typedArray.getInt(attr.indexOf(android.R.attr.inputType), inputType)
                    maxLines = typedArray.getInt(attr.indexOf(android.R.attr.maxLines), maxLines)
                }
                inputLayout.run {
                    // The hint is set on the TextInputLayout rather than on the EditText.
                    hint = typedArray.getString(attr.indexOf(android.R.attr.hint))
                }
                input.run {
                    setText(typedArray.getString(attr.indexOf(android.R.attr.text)))
                }
                actionRight.run {
                    // drawableEnd wins over drawableRight; if neither is given, the icon is
                    // cleared.
                    val drawableEnd = typedArray.getDrawable(attr.indexOf(android.R.attr.drawableEnd))
                    setImageDrawable(drawableEnd
                            ?: typedArray.getDrawable(attr.indexOf(android.R.attr.drawableRight)))
                    // The tint comes from the custom styleable array; when the attribute is absent
                    // the tint list is null.
                    ImageViewCompat.setImageTintList(actionRight, a.getColorStateList(R.styleable.ElberexEditText_drawableRightTint))

                }
            } finally {
                // Both typed arrays are recycled in finally, even if applying an attribute throws.
                a.recycle()
                typedArray.recycle()

            }
        }

        // Padding is captured after the attributes are applied and before invalidateActions
        // adjusts it.
        inputPadding.run { set(input.paddingLeft, input.paddingTop, input.paddingRight, input.paddingBottom) }

        invalidateActions()
        // The error view starts hidden; setError only changes its text, and showError must be
        // called to reveal it.
        hideError()
    }

    /**
     * Click and focus listeners go to the inner EditText, which is the child that receives touches
     * and focus.
     */
    override fun setOnClickListener(l: OnClickListener?) {
        input.setOnClickListener(l)
    }

    override fun setOnFocusChangeListener(l: OnFocusChangeListener?) {
        input.onFocusChangeListener = l
    }

    fun setMaxLines(value: Int) {
        input.maxLines = value
    }

    fun setDrawableRightTint(colorList: ColorStateList?){
        ImageViewCompat.setImageTintList(actionRight, colorList)
    }

    fun setDrawableRight(drawable: Drawable?){
        actionRight.setImageDrawable(drawable)
        invalidateActions()
    }

    /**
     * The right-hand action is dimmed to half alpha when disabled, while the input layout keeps
     * its alpha; setVisibleEnabled dims that too.
     */
    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        inputLayout.isEnabled = enabled
        actionRightLayout.isEnabled = enabled
        actionRightLayout.alpha = if (enabled) 1f else 0.5f
    }

    fun setVisibleEnabled(enabled: Boolean) {
        setEnabled(enabled)
        inputLayout.alpha = if (enabled) 1f else 0.5f
    }

    fun setAlphaInputLayout(value: Float){
        inputLayout.alpha = value
    }

    fun setActionRight(listener: View.OnClickListener?) {
        // The listener receives this wrapper and not the icon, so actions such as
        // ClearTextClickAction can cast it to ElberexEditText.
        listener?.run { actionRightLayout.setOnClickListener { listener.onClick(this@ElberexEditText) } }
                ?: actionRightLayout.setOnClickListener(null)
    }

    /**
     * getText returns the live Editable of the inner EditText; the text, hint and drawableRight
     * properties use their own JVM names so they do not clash with these explicit Java-style
     * methods.
     */
    fun getText(): Editable = input.text
    var text: CharSequence
        @JvmName("textValue") get() = input.text
        @JvmName("assignText") set(value) = input.setText(value)
    fun setText(text: String?) = input.setText(text)

    fun setSelection(index: Int) = input.setSelection(index)

    var hint: CharSequence?
        @JvmName("hintValue") get() = inputLayout.hint
        @JvmName("assignHint") set(value) { inputLayout.hint = value }

    var drawableRight: Drawable?
        @JvmName("drawableRightValue") get() = actionRight.drawable
        @JvmName("assignDrawableRight") set(value) = setDrawableRight(value)

    fun setHint(hint: String?) {
        inputLayout.hint = hint
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input.transformationMethod = method

    }

    /**
     * Re-setting the text right away fires every registered watcher, so a newly added watcher such
     * as HidePasswordOnEmptyListener reacts to the current content without waiting for input.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
        invalidateInput()
    }

    fun removeTextChangedListener(watcher: TextWatcher) {
        input.removeTextChangedListener(watcher)
        invalidateInput()
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input.setOnEditorActionListener(listener)
    }

    fun hideActionRight() {
        actionRightLayout.visibility = View.GONE
    }

    fun showActionRight() {
        actionRightLayout.visibility = View.VISIBLE

    }

    fun setError(value: String?) {
        error.text = value
    }

    override fun setActivated(activated: Boolean) {
        super.setActivated(activated)

        // A single-space error puts the TextInputLayout into its error styling; its built-in error
        // text view is then hidden, leaving the separate error view as the only place a message
        // appears.
        if (isActivated)
            inputLayout.error = " "
        else
            inputLayout.error = null

        inputLayout.findViewById<TextView>(R.id.textinput_error)?.visibility = View.GONE
    }

    fun showError() {
        error.visibility = View.VISIBLE
    }

    fun hideError() {
        error.visibility = View.GONE
    }

    private fun invalidateInput() {
        input.setText(input.text)
    }

    /**
     * With an icon, the right padding becomes the saved value plus dp(28f), which keeps text from
     * running under the icon; without one, the saved padding is restored.
     */
    private fun invalidateActions() {
        if (actionRight.drawable != null)
            input.setPadding(inputPadding.left, inputPadding.top, inputPadding.right + dp(28f), inputPadding.bottom)
        else
            input.setPadding(inputPadding.left, inputPadding.top, inputPadding.right, inputPadding.bottom)
    }

    /**
     * Removing focus and the key listener blocks editing, and long text is ellipsized at the end
     * instead.
     */
    fun readOnly() {
        input.isFocusableInTouchMode = false
        input.isFocusable = false
        input.isClickable = false
        input.keyListener = null
        input.ellipsize = TextUtils.TruncateAt.END
    }

    fun writeOnly() {
        input.isFocusableInTouchMode = true
        input.isFocusable = true
        input.isClickable = true
        // Re-applying the current input type installs a key listener again, replacing the null
        // that readOnly set.
        input.inputType = inputType
        input.ellipsize = null
    }

    /**
     * Lookups by id inside the inflated layout, used only by the lazy child properties.
     */
    private fun createActionRight(viewGroup: ViewGroup): AppCompatImageView = viewGroup.findViewById(R.id.actionRight)
    private fun createActionRightLayout(viewGroup: ViewGroup): View = viewGroup.findViewById(R.id.actionRightLayout)
    private fun createInputLayout(viewGroup: ViewGroup): TextInputLayout = viewGroup.findViewById(R.id.inputLayout)
    private fun createInput(viewGroup: ViewGroup): EditText = viewGroup.findViewById(R.id.input)
    private fun createError(viewGroup: ViewGroup): TextView = viewGroup.findViewById(R.id.error)
}
