package com.elberex.learningprograms.data.api.response

/**
 * Saved SCORM state of one material; data is the player's suspend data as a string.
 */
class MaterialScormStatisticDto(
    val id: Int,
    val data: String?
)
