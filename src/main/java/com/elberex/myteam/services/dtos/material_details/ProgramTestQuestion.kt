package com.elberex.myteam.services.dtos.material_details

/**
 * A question of a test inside a learning program.
 */
class ProgramTestQuestion(
    val id: Int,
    val name: String?
)
