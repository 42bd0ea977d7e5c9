/*
 * Wraps a layout holding a TextInputLayout, an edit text and a clear icon inside a FrameLayout,
 * and forwards text, hint, listener and visibility setters to those inner views. Every constructor
 * calls init, which inflates and binds the views, wires the clear icon to the replaceable
 * clearListener and, when XML attributes are present, reads the icon mode plus the platform
 * inputType, hint and text before applyIcon sets up either the clear icon with its text watcher or
 * the password toggle drawable. The mode is read only in init, so it cannot change after
 * construction.
 */
package com.elberex.core.view

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.text.method.TransformationMethod
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.google.android.material.textfield.TextInputLayout

class InputTextView : FrameLayout {

    constructor(context: Context) : super(context) {
        init(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context, attrs, defStyleAttr) {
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
     * Internal so code in the same module can reach the edit text directly.
     */
    internal lateinit var input: AppCompatEditText

    private lateinit var inputLayout: TextInputLayout

    private lateinit var clear: AppCompatImageView

    private fun init(attrs: AttributeSet?) {
        // Inflated with a null root and then added, so the layout's root view becomes the single
        // child of this FrameLayout.
        FrameLayout.inflate(context, R.layout.view_input_text, null).apply {
            addView(this)
            input = findViewById(R.id.input)
            inputLayout = findViewById(R.id.input_layout)
            clear = findViewById(R.id.clear)
        }

        // The lambda reads clearListener when clicked, so a listener installed later through
        // clearListener(listener) takes effect.
        clear.setOnClickListener {
            clearListener()
        }

        // Without attributes, applyIcon never runs, so the clear icon keeps the layout's own
        // visibility and no watcher is attached.
        attrs?.let {
            val typedArray = context.obtainStyledAttributes(it, R.styleable.InputTextView, 0, 0)
            // obtainStyledAttributes expects the attribute array sorted ascending; indexOf then
            // finds where each attribute landed in the returned TypedArray.
            val androidStyleable = intArrayOf(
                android.R.attr.inputType,
                android.R.attr.hint,
                android.R.attr.text
            ).apply {
                sort()
            }

            val androidAttrs =
                context.theme.obtainStyledAttributes(it, androidStyleable, 0, 0)
            try {
                // Unknown integers fall back to INPUT through getByOrdinal, and INPUT is also the
                // default when the attribute is absent.
                additionalIconInputType = AdditionalIonInputType.getByOrdinal(
                    typedArray.getInteger(
                        R.styleable.InputTextView_additionalIconInputType,
                        AdditionalIonInputType.INPUT.ordinal
                    )
                )
                // A missing inputType attribute yields 0, which replaces whatever input type the
                // inflated layout set.
                input.inputType =
                    androidAttrs.getInt(androidStyleable.indexOf(android.R.attr.inputType), 0)
                inputLayout.hint =
                    androidAttrs.getText(androidStyleable.indexOf(android.R.attr.hint))
                input.setText(androidAttrs.getText(androidStyleable.indexOf(android.R.attr.text)))
                applyIcon()
            } finally {
                typedArray.recycle()
                androidAttrs.recycle()
            }
        }
    }

    //Private fields
    private var clearListener: () -> Unit = {
        input.setText("")
    }

    private var additionalIconInputType: AdditionalIonInputType = AdditionalIonInputType.INPUT

    fun getText(): Editable? {
        return input.text
    }

    fun setText(text: String) {
        input.setText(text)
    }

    fun setHintText(hintText: String) {
        inputLayout.hint = hintText
    }

    fun setClearButtonVisibility(visibility: Int) {
        clear.visibility = visibility
    }

    fun setTransformationMethod(method: TransformationMethod) {
        input.transformationMethod = method
    }

    /**
     * Shows the clear icon while the text is non-empty and hides it once the text becomes empty,
     * for example after a tap on clear.
     */
    private val clearTextWatcher = object : TextWatcher {

        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            clear.visibility = if (s.isNotEmpty()) View.VISIBLE else View.GONE
        }

        override fun afterTextChanged(s: Editable?) {}
    }

    private fun applyIcon() {
        // Resets to the plain state first and removes the watcher, so repeated calls never attach
        // it twice.
        clear.visibility = View.GONE
        input.removeTextChangedListener(clearTextWatcher)
        when (additionalIconInputType) {
            AdditionalIonInputType.INPUT -> {
                /*do nothing*/
            }
            AdditionalIonInputType.CLEARABLE_INPUT -> {
                // Shown right away whatever the initial text is; the watcher corrects it on the
                // first change.
                clear.visibility = View.VISIBLE
                input.addTextChangedListener(clearTextWatcher)
            }
            // Only the drawable and tint are set here; the toggle itself is switched on through
            // setPasswordToggleEnabled.
            AdditionalIonInputType.PASSWORD -> {
                inputLayout.setPasswordVisibilityToggleDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.eye_icon
                    )
                )
                inputLayout.setPasswordVisibilityToggleTintList(
                    ContextCompat.getColorStateList(
                        context, R.color.sl_eye_color
                    )
                )
            }
        }
    }

    /**
     * Replaces the clear icon's action, which by default empties the text.
     */
    fun clearListener(listener: () -> Unit) {
        clearListener = listener
    }

    /**
     * Caller watchers are added alongside clearTextWatcher rather than replacing it.
     */
    fun addTextChangedListener(watcher: TextWatcher) {
        input.addTextChangedListener(watcher)
    }

    fun setPasswordToggleEnabled(enable: Boolean) {
        inputLayout.isPasswordVisibilityToggleEnabled = enable
    }

    fun setOnEditorActionListener(listener: TextView.OnEditorActionListener) {
        input.setOnEditorActionListener(listener)
    }

    /**
     * XML values are mapped by ordinal, so reordering these constants changes what existing
     * layouts select.
     */
    enum class AdditionalIonInputType {
        INPUT,
        CLEARABLE_INPUT,
        PASSWORD;

        companion object {

            /**
             * Example: 2 gives PASSWORD, while 7 or -1 gives INPUT.
             */
            fun getByOrdinal(ordinal: Int): AdditionalIonInputType {
                return when (ordinal) {
                    CLEARABLE_INPUT.ordinal -> CLEARABLE_INPUT
                    PASSWORD.ordinal -> PASSWORD
                    else -> INPUT
                }
            }
        }
    }
}
