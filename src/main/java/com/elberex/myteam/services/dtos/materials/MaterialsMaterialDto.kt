/*
 * Describes one material in a module: id, order, type string, module id and name, two images, and
 * nullable detail sections for progress, interview, test, event and learning program.
 */
package com.elberex.myteam.services.dtos.materials

import com.elberex.commonresources.data.api.Image

class MaterialsMaterialDto(val id: Int,
                           val name: String?,
                           val order: Int,
                           val type: String?,
                           val moduleId: Int,
                           val moduleName: String?,
                           val image: Image?,
                           val imageWide: Image?,
                           val progress: MaterialsProgressDto?,
                           val interview: MaterialsInterview?,
                           val test: MaterialsTestDto?,
                           val event: MaterialDetailsEvent?,
                           val learningProgram: LearningProgramInfo?) {
    /**
     * Known values of the type field, each named after one of the nullable detail sections above.
     */
    companion object {
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_TEST = "tests"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
    }
}
