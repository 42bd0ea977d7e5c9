/*
 * A named user filter with its criteria, sort order and a default flag, all nullable.
 */
package com.elberex.myteam.services.dtos.filter

class UserFilterDto(
    val name: String?,
    val value: FilterDataDto?,
    val order: String?,
    val isDefault: Int?
) {
    /**
     * Names of the contexts a filter can belong to: team materials, one user's materials, and
     * three team reports.
     */
    companion object {
        const val FILTER_TEAM_MATERIALS: String = "team_materials"
        const val FILTER_TEAM_USER_MATERIALS: String = "team_user_materials"
        const val FILTER_TEAM_REPORT_USER_ACTIVITY: String = "team_report_user_activity"
        const val FILTER_TEAM_REPORT_MATERIALS_PASSING: String = "team_report_materials_passing"
        const val FILTER_TEAM_REPORT_TESTS_AVERAGE_PASSING: String = "team_report_tests_average_passing"
    }
}
