/*
 * Maps an interaction type key to a light-background drawable; "select_image", "mcq" and any
 * unlisted key share the test icon, and only "dnd" and "video" differ.
 */
package com.elberex.core.providers

import com.elberex.core.R

class InteractionIconProvider {

    fun getIconLight(type: String): Int {
        return when (type) {
            "select_image" -> R.drawable.ic_material_test_bg_light
            "dnd" -> R.drawable.ic_material_dnd_bg_light
            "mcq" -> R.drawable.ic_material_test_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            else -> R.drawable.ic_material_test_bg_light
        }
    }
}
