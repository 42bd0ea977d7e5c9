/*
 * Maps content type strings to drawable resource ids in four styles: secondary background, wide,
 * light and dark. Each method matches the exact type string and falls back to a generic stub for
 * unknown or differently cased types. A new type must therefore be added to each method
 * separately.
 */
package com.elberex.core.providers

import com.elberex.core.R

class ContentIconProvider {

    /**
     * Covers six types; "checking" gets a stub drawable, and "discover", "info" and unknown types
     * get the generic image background.
     */
    fun getIconSecondary(type: String): Int {
        return when (type) {
            "tests" ->R.drawable.ic_material_test_bg_secondary
            "task" -> R.drawable.ic_material_task_bg_secondary
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            "events" -> R.drawable.ic_material_event_bg_secondary
            "learning_programs" -> R.drawable.ic_material_program_bg_secondary
            "interviews" -> R.drawable.ic_material_interview_bg_secondary
            else -> R.drawable.ic_image_bg_secondary
        }
    }

    /**
     * "info_material" and "info" share one drawable, and "gift" returns the same drawable as the
     * fallback.
     */
    fun getIconWide(type: String): Int {
        return when (type) {
            "tests" -> R.drawable.ic_stub_wide_test_component
            "task" -> R.drawable.ic_stub_wide_task_component
            "checking" -> R.drawable.ic_stub_wide_checking_component
            "events" -> R.drawable.ic_stub_wide_event_component
            "learning_programs" -> R.drawable.ic_stub_wide_program_component
            "interviews" -> R.drawable.ic_stub_wide_interview_component
            "discover" -> R.drawable.ic_stub_wide_discover_component
            "info_material" -> R.drawable.ic_stub_wide_info_category_component
            "info" -> R.drawable.ic_stub_wide_info_category_component
            "gift" -> R.drawable.ic_stub_wide_material_component
            else -> R.drawable.ic_stub_wide_material_component
        }
    }

    /**
     * Only "tests" and "interviews" get specific light icons, and interviews use the survey
     * drawable.
     */
    fun getIconWhite(type: String): Int {
        return if(type == "tests"){
            R.drawable.ic_material_test_bg_light
        } else if(type == "interviews") {
            R.drawable.ic_material_survey_bg_light
        } else {
            R.drawable.ic_material_stub_light
        }
    }

    /**
     * With no "checking" branch, that type gets the dark stub, like "gift" and unknown types.
     */
    fun getIcon(type: String): Int {
        return when (type) {
            "tests" -> R.drawable.ic_material_test_dark
            "task" -> R.drawable.ic_material_task
            "events" -> R.drawable.ic_material_event_dark
            "learning_programs" -> R.drawable.ic_material_program_dark
            "interviews" -> R.drawable.ic_material_interview_dark
            "info_material" -> R.drawable.ic_material_info_category_dark
            "discover" -> R.drawable.ic_material_video_dark
            "info" -> R.drawable.ic_material_info_category_dark
            "gift" -> R.drawable.ic_material_stub_dark
            else -> R.drawable.ic_material_stub_dark
        }
    }
}
