/*
 * Bundles one user's last-active record with that employee's list of material details.
 */
package com.elberex.myteam.services.dtos.employee_materials

import com.elberex.myteam.services.dtos.employee_details.EmployeeDetailsMaterialDto

class EmployeeMaterialsResponse(
    val user: LastActive,
    val materials: List<EmployeeDetailsMaterialDto>
)
