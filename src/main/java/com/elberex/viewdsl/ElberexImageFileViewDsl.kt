/*
 * Configures an image component inflated from the round answer-file layout. The round, square and
 * circle methods pick a Style, and applyAttrs pushes it to the view after the base attributes.
 */
package com.elberex.viewdsl

import android.view.View
import android.view.ViewGroup

import com.elberex.commonresources.views.ElberexImageComponentView
import com.elberex.viewdsl.layouts.InflatebleViewDsl

class ElberexImageFileViewDsl(var style: ElberexImageComponentView.Style? = null) :
    InflatebleViewDsl(resourceId = R.layout.dsl_material_image_answer_file_round) {

    fun round() {
        style = ElberexImageComponentView.Style.Round
    }

    fun square() {
        style = ElberexImageComponentView.Style.Squad
    }

    fun circle() {
        style = ElberexImageComponentView.Style.Circle
    }

    override fun applyAttrs(view: View, parent: ViewGroup) {
        super.applyAttrs(view, parent)
        when (view) {
            is ElberexImageComponentView -> {
                // A null style leaves the view with the style its layout defines.
                style?.let {
                    view.setStyle(it)
                }
            }
        }
    }
}
