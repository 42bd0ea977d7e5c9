/*
 * Describes one user listed for a material; image and progress may be null.
 */
package com.elberex.myteam.services.dtos.material_details

import com.elberex.commonresources.data.api.Image

class UserDto(
    val id: Int,
    val name: String,
    val order: Int,
    val lastActive: Long,
    val image: Image?,
    val deadlineAt: Int,
    val progress: ProgressDto?
)
