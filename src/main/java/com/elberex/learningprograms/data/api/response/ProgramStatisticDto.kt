/*
 * Holds statistics for one learning program. id, updatedAt, endTime and the Int flags are
 * non-null, while certificate, status, points, percent and startTime are nullable.
 */
package com.elberex.learningprograms.data.api.response

class ProgramStatisticDto(
        val id: Int,
        val updatedAt: Long,
        val endTime: Long,
        val isNew: Int,
        val isChecked: Int,
        val certificate: ProgramCertificateDto?,
        val userHasFeedback: Int,
        val status: String?,
        val points: Int?,
        val percent: Int?,
        val startTime: Long?
)
