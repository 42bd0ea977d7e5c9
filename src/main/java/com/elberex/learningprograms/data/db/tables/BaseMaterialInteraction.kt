/*
 * Holds the four type strings of interactions on a video material, one constant for each kind of
 * interaction.
 */
package com.elberex.learningprograms.data.db.tables

/**
 * Interaction types as ProgramMaterialVideoInteraction stores them.
 */
object BaseMaterialInteraction {
    const val INTERACTION_TYPE_MCQ = "mcq"
    const val INTERACTION_TYPE_DND = "dnd"
    const val INTERACTION_TYPE_VIDEO = "video"
    const val INTERACTION_TYPE_SELECT_IMAGE = "select_image"
}
