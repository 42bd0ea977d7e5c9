/*
 * Inflates the dsl_time layout and writes the given string into it when the built view is a
 * TextView.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class TimeViewDsl (private val textString: String?): InflatebleViewDsl(R.layout.dsl_time) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent)
            .apply { (this as? TextView)?.run { this.text = textString } }
    }
}
