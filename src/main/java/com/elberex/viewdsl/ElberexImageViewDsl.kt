/*
 * Configures an image component inflated from the round image layout. The round, square and circle
 * methods store a Style, and applyAttrs sets it on the view after the base attributes are applied.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class ElberexImageViewDsl(var style: ElberexImageComponentView.Style? = null) :
    InflatebleViewDsl(resourceId = R.layout.dsl_material_image_round) {

    /**
     * Each shape method replaces any earlier choice, so the last call made before the view is
     * built wins.
     */
    fun round() {
        style = ElberexImageComponentView.Style.Round
    }

    fun square() {
        style = ElberexImageComponentView.Style.Squad
    }

    fun circle() {
        style = ElberexImageComponentView.Style.Circle
    }

    /**
     * Style is applied only when the inflated root is an ElberexImageComponentView; null style is
     * skipped.
     */
    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        when (view) {
            is ElberexImageComponentView -> {
                style?.let {
                    view.setStyle(it)
                }
            }
        }
    }
}
