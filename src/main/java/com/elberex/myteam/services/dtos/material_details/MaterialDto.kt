/*
 * Describes one material by id, name and type string, with test, interview, event and
 * learning-program sections that are all nullable, so any may be absent.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image
import com.elberex.myteam.services.dtos.materials.LearningProgramInfo

class MaterialDto(
    val id: Int,
    val name: String,
    val type: String,
    val image: Image?,
    val imageWide: Image?,
    val test: TestDto?,
    val interview: InterviewDto?,
    val event: EventDto?,
    val learningProgram: LearningProgramInfo?,
) {
    /**
     * Values that the type field can be compared against; each is a plural, snake-case string.
     */
    companion object {
        const val TYPE_TEST = "tests"
        const val TYPE_INTERVIEW = "interviews"
        const val TYPE_EVENT = "events"
        const val TYPE_LEARNING_PROGRAM = "learning_programs"
    }
}
