package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.elberex.commonresources.views.ElberexCircularProgressView
import com.elberex.core.R
import com.elberex.core.gone
import com.elberex.core.visible

/**
 * Wraps an ElberexButtonView and a circular progress indicator; the button text is remembered so it
 * can be restored after showing progress.
 */
class ElberexCircleProgressButtonView : FrameLayout {

    private var button: ElberexButtonView? = null
    private var progress: ElberexCircularProgressView? = null
    /**
     * Starts true, so the first toggle switches to progress.
     */
    private var isTextShowed: Boolean = true
    private var textButton: String = ""

    constructor(context: Context) : super(context) {
        prepare(null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        prepare(attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        prepare(attrs)
    }

    fun prepare(attrs: AttributeSet?) {
        val root = LayoutInflater.from(context).inflate(R.layout.view_elberex_circle_progress_button, this, true)
        button = root.findViewById(R.id.button)
        progress = root.findViewById(R.id.progress)

        button?.prepare(attrs)

        attrs?.let {
            val styleAttrs = context.obtainStyledAttributes(
                attrs,
                R.styleable.ElberexCircleProgressButtonView, 0, 0
            )
            try {
                // The text is cached here because toggling blanks the button text; a missing
                // attribute stores an empty string.
                textButton = (styleAttrs.getText(R.styleable.ElberexCircleProgressButtonView_android_text) ?: "").toString()
                button?.text = textButton

            } finally {
                styleAttrs.recycle()
            }
        }
    }

    /**
     * При вызове показывает либо прогресс, либо установленный до этого текст
     * Если показывается прогресс, то текст кнопки убирается и показывается индикатор прогресса
     * при повторном вызове происходит восстановление того текста, который использовался до этого
     */
    fun toogleProgressAndText() {
        isTextShowed = !isTextShowed

        if (isTextShowed) {
            // Restores the text cached from XML; text set on the inner button in any other way is
            // not remembered.
            button?.text = textButton
            progress?.gone()
        } else {
            button?.text = ""
            progress?.visible()
        }

    }

    override fun setEnabled(enabled: Boolean) {
        // Only the inner button is enabled or disabled; this container's own enabled state stays
        // unchanged.
        button?.isEnabled = enabled
    }

    /**
     * листенер вешается на кнопку
     * при каждом вызове листенера нужно менять состояние кнопки
     */
    fun setOnClickListener(listener: ((v: View) -> Unit)?) {
        button?.setOnClickListener(
            if (listener == null) null else OnClickListener {
                listener(it)
            }
        )
    }
}
