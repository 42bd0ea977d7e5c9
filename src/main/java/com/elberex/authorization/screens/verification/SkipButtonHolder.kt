/*
 * Wraps the verification screen's skip button. A tap sends "click" with the holder's current
 * ComponentData and is ignored while none is bound. refreshState is empty because the button shows
 * no data-dependent state.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener

internal class SkipButtonHolder(view: View, clickListener: OnComponentClickListener) : ComponentHolder(view) {
    private val skipButton: TextView by lazy { view.findViewById<TextView>(R.id.skip_button) }
    init {
        skipButton.setOnClickListener {
            actualData?.let{ clickListener.onComponentClick(it, "click")}
        }
    }
    override fun refreshState(actualData: ComponentData) {

    }
}
