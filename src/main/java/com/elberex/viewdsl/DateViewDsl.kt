/*
 * Inflates the date layout and, when its root is a TextView, shows the string given at
 * construction; any other root is returned as inflated.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.elberex.viewdsl.layouts.InflatebleViewDsl

class DateViewDsl(private val textString: String) :
    InflatebleViewDsl(resourceId = R.layout.dsl_date) {
    override fun build(parent: ViewGroup): View {
        val view = super.build(parent)
        (view as? TextView)?.text = textString
        return view
    }
}
