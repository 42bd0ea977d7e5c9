/*
 * Shows a long-read item's optional info text and a button, and reports button taps to the
 * listener. refreshState hides the text when the item has no InfoComponent and takes the button
 * label from its ButtonComponent. The click handler is set once in init and reads actualData at
 * tap time, not at creation.
 */
package com.elberex.learningprograms.screens.longread

import android.view.View
import com.elberex.core.data.ButtonComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.visible

internal class LongreadButtonHolder(view: View, listener: OnComponentClickListener) : ComponentHolder(view) {

    private val nextText by lazy { view.nextTextOf() }
    private val nextBtn by lazy { view.nextBtnOf() }

    init {
        nextBtn.setOnClickListener {
            // A tap while actualData is null is ignored. Otherwise the item is sent with the
            // action tag "btn_click".
            actualData?.let {
                listener.onComponentClick(it, "btn_click")
            }
        }
    }

    override fun refreshState(actualData: ComponentData?) {
        val info = actualData?.get<InfoComponent>()?.info
        if (info != null) {
            nextText.text = info
            nextText.visible()
        } else {
            // Hiding the text here keeps a reused holder from showing info left over from an
            // earlier item.
            nextText.gone()
        }
        // A missing ButtonComponent sets the label to null rather than keeping the old text.
        nextBtn.text = actualData?.get<ButtonComponent>()?.text
    }
}
