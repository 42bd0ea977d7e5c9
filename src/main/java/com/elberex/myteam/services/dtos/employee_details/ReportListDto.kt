package com.elberex.myteam.services.dtos.employee_details

/**
 * The team reports available to the manager, each with its overall percent.
 */
class ReportListDto(
    val reports: List<ReportDto>?
)
