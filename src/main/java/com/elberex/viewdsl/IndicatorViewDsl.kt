/*
 * Inflates the indicator layout and applies the constructor's fixed status after the base
 * attributes. The root must be an IndicatorComponentView, because the unchecked cast throws for
 * any other view.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.IndicatorComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class IndicatorViewDsl(val status: IndicatorComponentView.Status) :
    InflatebleViewDsl(resourceId = R.layout.dsl_indicator) {

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        (view as IndicatorComponentView).setStatus(status)
    }
}
