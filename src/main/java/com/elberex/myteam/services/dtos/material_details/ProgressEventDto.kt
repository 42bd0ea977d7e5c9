/*
 * Holds event progress as a single integer userStatus code.
 */
package com.elberex.myteam.services.dtos.material_details

class ProgressEventDto(
    val userStatus: Int
)
