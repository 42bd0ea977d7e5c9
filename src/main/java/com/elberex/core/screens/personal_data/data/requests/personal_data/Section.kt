/*
 * Wraps the list of section DTOs in one top-level object.
 */
package com.elberex.core.screens.personal_data.data.requests.personal_data

data class Section(
    val sections: List<SectionDto>
)
