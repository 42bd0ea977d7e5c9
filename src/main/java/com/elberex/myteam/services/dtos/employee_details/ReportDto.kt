/*
 * Holds one report percentage, tagged by a type string such as those in the companion.
 */
package com.elberex.myteam.services.dtos.employee_details

class ReportDto(
    val type: String?,
    val percent: Float?
) {
    companion object {
        const val TypeTestsAveragePassing = "tests_average_passing"
        const val TypeMaterialsPassing = "materials_passing"
        const val TypeUsersActivity = "users_activity"
    }
}
