/*
 * Bundles one material with the users whose progress is listed for it.
 */
package com.elberex.myteam.services.dtos.material_details

class MaterialFullDto(
    val material: MaterialDto,
    val users: List<UserDto>
)
