/*
 * Binds a tappable text button in a component list: refreshState copies the ButtonComponent text
 * onto the TextView and picks its color from the IndicatorComponent status, while a tap forwards
 * the holder's bound data to the listener.
 */
package com.elberex.core.view.adapters.component_holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.color
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

class TextBtnHolder(val view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {

    /**
     * Resolved on first access, which happens in init, so the layout must contain text_btn when
     * the holder is built.
     */
    private val textBtn: TextView by lazy { view.findViewById(R.id.text_btn) }

    init {
        textBtn.setOnClickListener {
            // A null actualData makes the tap do nothing; otherwise the listener receives the
            // ComponentData currently bound to this holder.
            actualData?.let { clickListener.onComponentClick(it) }
        }
    }

    /**
     * These hold the same strings that refreshState matches against the indicator status.
     */
    companion object {
        const val TYPE_BTN_LOCKED = "locked"
        const val TYPE_BTN_POSITIVE = "positive"
        const val TYPE_BTN_NEGATIVE = "negative"
    }

    /**
     * The text changes only when a ButtonComponent with non-null text is present, otherwise the
     * previous text stays, but every call sets a color, so a reused view never keeps a stale one.
     */
    override fun refreshState(actualData: ComponentData) {
        (actualData.data[ButtonComponent::class.java] as? ButtonComponent)?.text?.let { textBtn.text = it }
        // A missing or unknown status falls back to the default text color
        when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
            "positive" -> textBtn.setTextColor(color(view.context, R.color.secondary))
            "negative" -> textBtn.setTextColor(color(view.context, R.color.wrong))
            "locked" -> textBtn.setTextColor(color(view.context, R.color.blackTransparent40))
            else -> textBtn.setTextColor(color(view.context, R.color.highEmphasis))
        }
    }
}
