/*
 * One employee progress entry for a module; type is read from the JSON key entity_type.
 */
package com.elberex.myteam.services.dtos.employees

import com.google.gson.annotations.SerializedName

class EmployeesProgressDto(
    @SerializedName(value = "entity_type")
    val type: String,
    val moduleId: Int,
    val moduleName: String,
    val amount: EmployeesDetailsProgressDto
)
