/*
 * Maps material type keys to drawable resource ids in two styles: light-background icons for a
 * broad set of types and a smaller secondary set. Several keys share an icon, and in both maps an
 * unknown key falls back to the image icon.
 */
package com.elberex.core.providers

import com.elberex.core.R

class MaterialIconProvider {
    /**
     * "competency" and "test" share the test icon, "info_material" reuses the document icon, and
     * "learning_programs" and "task" use drawables without the light suffix; any unlisted key gets
     * the light image icon.
     */
    fun getIconLight(type: String): Int {
        return when (type) {
            "certificate" -> R.drawable.ic_material_certificate_bg_light
            "competency" -> R.drawable.ic_material_test_bg_light
            "document" -> R.drawable.ic_material_document_bg_light
            "event" -> R.drawable.ic_material_event_bg_light
            "file" -> R.drawable.ic_material_file_bg_light
            "html" -> R.drawable.ic_material_html_bg_light
            "image" -> R.drawable.ic_material_image_bg_light
            "info" -> R.drawable.ic_material_info_category_bg_light
            "learning_programs" -> R.drawable.ic_material_program_bg
            "link" -> R.drawable.ic_material_link_bg_light
            "longread" -> R.drawable.ic_material_longread_bg_light
            "pdf" -> R.drawable.ic_material_pdf_bg_light
            "presentation" -> R.drawable.ic_material_presentation_bg_light
            "scorm" -> R.drawable.ic_material_scorm_bg_light
            "survey" -> R.drawable.ic_material_survey_bg_light
            "table" -> R.drawable.ic_material_table_bg_light
            "task" -> R.drawable.ic_material_task_bg
            "test" -> R.drawable.ic_material_test_bg_light
            "unsupported" -> R.drawable.ic_material_unsupported_bg_light
            "video" -> R.drawable.ic_material_video_bg_light
            "info_material" -> R.drawable.ic_material_document_bg_light
            else -> R.drawable.ic_material_image_bg_light
        }
    }

    /**
     * Covers seven keys, including "checking", which has no light counterpart; any other key, such
     * as "pdf", gets the secondary image icon.
     */
    fun getIconSecondary(type: String): Int {
        return when (type) {
            "checking" -> R.drawable.ic_stub_checking_material_component_bg_secondary
            "document" -> R.drawable.ic_material_document_bg_secondary
            "html" -> R.drawable.ic_material_html_bg_secondary
            "link" -> R.drawable.ic_material_link_bg_secondary
            "scorm" -> R.drawable.ic_material_scorm_bg_secondary
            "test" -> R.drawable.ic_material_test_bg_secondary
            "video" -> R.drawable.ic_material_video_bg_secondary
            else -> R.drawable.ic_material_image_bg_secondary
        }
    }
}
