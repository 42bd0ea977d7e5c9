package com.elberex.myteam.data

/**
 * The learning-progress report: materials split into passed, failed and not started.
 */
class ReportMaterialsResponse(val materials: ReportMaterialResponse?)
