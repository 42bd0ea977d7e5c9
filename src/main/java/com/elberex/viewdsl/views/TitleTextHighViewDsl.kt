/*
 * Inflates a title layout and sets only its text. Other attributes come from the layout itself.
 */
package com.elberex.viewdsl.views

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.R
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TitleTextHighViewDsl(val text: String?) : InflatebleViewDsl(R.layout.dsl_title_high) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            // A root that is not a TextView is returned without text.
            if (this is TextView) {
                text = this@TitleTextHighViewDsl.text
            }
        }
    }
}
